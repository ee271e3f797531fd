/*
 * Opens OrgEntranceFragment for a template whose id is read from the URI's id query parameter.
 */
package com.drasavia.zhixuezhen.org.route;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.drasavia.zhixuezhen.app.deeplink.BundleExtractor;
import com.drasavia.zhixuezhen.org.fragment.org.OrgEntranceFragment;

public class MouldRoute extends com.drasavia.zhixuezhen.app.deeplink.ActivityRoute {

    private static final BundleExtractor argsProvider = new BundleExtractor() {
        @Override
        public Bundle extractBundle(Uri uri) {
            String templateId = uri.getQueryParameter("id");
            // A missing or empty id becomes 0: ?id=42 gives 42, and no id gives 0. A non-numeric
            // value makes Long.parseLong throw NumberFormatException out of extractBundle.
            long id = Long.parseLong(TextUtils.isEmpty(templateId) ? String.valueOf(0) : templateId);
            Log.i("route", "templateId = " + id);
            return OrgEntranceFragment.buildTemplateArgs(id);
        }
    };

    public MouldRoute(String pattern) {
        super(pattern, -1, OrgEntranceFragment.class, argsProvider);
    }
}
