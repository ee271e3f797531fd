/*
 * Wraps another route so that, after it navigates, a push id read from the same Uri is reported to
 * a callback. Matching is delegated unchanged.
 */
package com.drasavia.zhixuezhen.app.deeplink;

import android.net.Uri;
import android.text.TextUtils;

public class PushRouteDispatcher implements PushRoute {
    private final PushRoute route;
    private final PushIdExtractor extractor;
    private final PushCallback callback;

    public PushRouteDispatcher(PushRoute route,PushCallback callback){
        // Defaults to reading the pushId query parameter.
        this(route,new PushIdParser(),callback);
    }

    public PushRouteDispatcher(PushRoute route,PushIdExtractor extractor,PushCallback callback){
        this.route=route;
        this.extractor=extractor;
        this.callback=callback;
    }
    @Override
    public void dispatch(Uri uri, Navigator navigator) {
        route.dispatch(uri,navigator);
        String pushId=extractor.extract(uri);
        // Skipped for a null or empty id or a null callback, so the navigation above still happens
        // but nothing is reported.
        if(!TextUtils.isEmpty(pushId)&&callback!=null){
            callback.onPushReceived(navigator.getContext(),pushId);
        }
    }

    @Override
    public boolean matches(String path) {
        return route.matches(path);
    }
}
