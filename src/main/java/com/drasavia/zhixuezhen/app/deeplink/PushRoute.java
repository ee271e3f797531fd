/*
 * Contract for a deep-link route: matches tests a path, and dispatch performs the navigation.
 */
package com.drasavia.zhixuezhen.app.deeplink;

import android.net.Uri;

public interface PushRoute {
    void dispatch(Uri uri,Navigator navigator);
    boolean matches(String path);
}
