/*
 * Ignores the URI and opens the in-app scanner with an explicit intent built from the navigator's
 * Context.
 */
package com.drasavia.zhixuezhen.org.route;

import android.content.Intent;
import android.net.Uri;

import com.drasavia.zhixuezhen.app.deeplink.Navigator;
import com.drasavia.zhixuezhen.org.activity.InAppScannerActivity;

public class ScanRoute extends com.drasavia.zhixuezhen.app.deeplink.ActivityRoute {

    public ScanRoute(String pattern) {
        super(pattern, null);
    }

    @Override
    public void dispatch(Uri uri, Navigator navigator) {
        // With ActivityNavigator the Context is an activity, so the intent starts without a
        // new-task flag.
        Intent intent = new Intent(navigator.getContext(), InAppScannerActivity.class);
        navigator.getContext().startActivity(intent);
    }
}
