/*
 * Hands a matched URI to whatever app answers ACTION_VIEW, instead of opening an in-app page.
 */
package com.drasavia.zhixuezhen.org.route;

import android.content.Intent;
import android.net.Uri;

import com.drasavia.zhixuezhen.app.deeplink.Navigator;

/**
 * external view route
 */
public class ExternalViewRoute extends com.drasavia.zhixuezhen.app.deeplink.ActivityRoute {

    public ExternalViewRoute(String pattern) {
        super(pattern, null);
    }

    @Override
    public void dispatch(Uri uri, Navigator navigator) {
        // Skipped when the navigator reports foreground. ActivityNavigator never does, so the
        // intent always starts there.
        if (!navigator.isForeground()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            navigator.getContext().startActivity(intent);
        }
    }
}
