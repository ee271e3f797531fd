/*
 * Reads the push id from the Uri's pushId query parameter, which is null when the parameter is
 * absent.
 */
package com.drasavia.zhixuezhen.app.deeplink;

import android.net.Uri;

public class PushIdParser implements PushIdExtractor{
    @Override
    public String extract(Uri uri) {
        return uri.getQueryParameter("pushId");
    }
}
