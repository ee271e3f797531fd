/*
 * Runs an update check before handing a push deep link to a wrapped route, so that only a forced
 * update stops navigation and shows the update prompt instead. Optional updates, no update and
 * check errors all pass the same uri and navigator on unchanged.
 */
package com.drasavia.zhixuezhen.org.route;

import android.net.Uri;

import com.drasavia.zhixuezhen.app.deeplink.Navigator;
import com.drasavia.zhixuezhen.app.deeplink.PushRoute;
import com.drasavia.zhixuezhen.org.base.BaseActivity;
import com.drasavia.zhixuezhen.org.model.NewVersionDesc;
import com.drasavia.zhixuezhen.org.update.VersionChecker;

public class VersionCheckRoute implements PushRoute {

    private final PushRoute next;

    public VersionCheckRoute(PushRoute next) {
        this.next = next;
    }

    @Override
    public void dispatch(final Uri uri, final Navigator navigator) {
        // The navigator's context must be a BaseActivity, or this cast throws ClassCastException
        // before any check starts.
        new VersionChecker((BaseActivity) navigator.getContext(), false) {
            @Override
            public void showUpdate(NewVersionDesc versionDesc) {
                if (versionDesc.getUpdatePolicy() == NewVersionDesc.UpdatePolicy.Force) {
                    // The link is never dispatched on this path.
                    super.showUpdate(versionDesc);
                } else {
                    next.dispatch(uri, navigator);
                }
            }

            @Override
            public void showNoUpdate() {
                next.dispatch(uri, navigator);
            }

            @Override
            public void showError(Exception error) {
                // A failed check still dispatches, so errors never block navigation.
                next.dispatch(uri, navigator);
            }
        }.checkForUpdate();
    }

    @Override
    public boolean matches(String pushId) {
        // Matching ignores the update check entirely.
        return next.matches(pushId);
    }
}
