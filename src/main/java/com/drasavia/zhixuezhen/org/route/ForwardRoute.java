/*
 * Passes the matched URI to the navigator's openPage, with this route's pattern as the push id,
 * and leaves the choice of page to the navigator.
 */
package com.drasavia.zhixuezhen.org.route;

import android.net.Uri;

import com.drasavia.zhixuezhen.app.deeplink.Navigator;

/**
 * forward route
 */
public class ForwardRoute extends com.drasavia.zhixuezhen.app.deeplink.ActivityRoute {

    public ForwardRoute(String pattern) {
        super(pattern, null);
    }

    @Override
    public void dispatch(Uri uri, Navigator navigator) {
        navigator.openPage(pattern, uri);
    }
}
