/*
 * Strategy for reading a push id out of a routed Uri.
 */
package com.drasavia.zhixuezhen.app.deeplink;

import android.net.Uri;

public interface PushIdExtractor {
    String extract(Uri uri);
}
