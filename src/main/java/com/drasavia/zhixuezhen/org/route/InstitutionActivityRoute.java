/*
 * Opens OrgEntranceFragment for the institution activity path. The arguments are always built from
 * null and 1, so the URI's contents never affect the page.
 */
package com.drasavia.zhixuezhen.org.route;

import android.net.Uri;
import android.os.Bundle;

import com.drasavia.zhixuezhen.app.deeplink.BundleExtractor;
import com.drasavia.zhixuezhen.org.fragment.org.OrgEntranceFragment;

public class InstitutionActivityRoute extends com.drasavia.zhixuezhen.app.deeplink.ActivityRoute {

    /**
     * Holds no state and ignores its URI, which is why one static instance is shared.
     */
    private static final BundleExtractor argsProvider = new BundleExtractor() {
        @Override
        public Bundle extractBundle(Uri uri) {
            return OrgEntranceFragment.buildArgs(null, 1);
        }
    };

    public InstitutionActivityRoute(String pattern) {
        super(pattern, -1, OrgEntranceFragment.class, argsProvider);
    }
}
