/*
 * Ignores the URI and always opens OrgEntranceFragment in ShellActivity, passing an empty string
 * both to startShell and to newArguments.
 */
package com.drasavia.zhixuezhen.org.route;

import android.net.Uri;

import com.drasavia.zhixuezhen.app.deeplink.Navigator;
import com.drasavia.zhixuezhen.org.base.BaseActivity;
import com.drasavia.zhixuezhen.org.base.ShellActivity;
import com.drasavia.zhixuezhen.org.fragment.org.OrgEntranceFragment;

public class OrgHomeRoute extends com.drasavia.zhixuezhen.app.deeplink.ActivityRoute {

    public OrgHomeRoute(String pattern) {
        super(pattern, null);
    }

    @Override
    public void dispatch(Uri uri, Navigator navigator) {
        // startShell needs a BaseActivity, so with any other Context the route does nothing.
        if (navigator.getContext() instanceof BaseActivity) {
            ShellActivity.startShell("", OrgEntranceFragment.class, (BaseActivity) navigator.getContext(), OrgEntranceFragment.newArguments(""));
        }
    }
}
