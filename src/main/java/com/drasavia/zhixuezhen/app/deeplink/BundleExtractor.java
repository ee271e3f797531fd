/*
 * Builds the fragment extras for a route from the incoming Uri.
 */
package com.drasavia.zhixuezhen.app.deeplink;

import android.net.Uri;
import android.os.Bundle;

public interface BundleExtractor {
    Bundle extractBundle(Uri uri);
}
