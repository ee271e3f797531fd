/*
 * Opens the page named by the URI's forward parameter in WebContainerActivity. A
 * recruit-permission check is inserted first only when the URI carries recruitCheck=1. The chain
 * is built on each dispatch, so one route serves both checked and unchecked links.
 */
package com.drasavia.zhixuezhen.org.route;

import android.net.Uri;
import android.text.TextUtils;

import com.drasavia.zhixuezhen.app.deeplink.Navigator;
import com.drasavia.zhixuezhen.app.deeplink.PushRoute;
import com.drasavia.zhixuezhen.org.activity.WebContainerActivity;
import com.drasavia.zhixuezhen.org.base.BaseActivity;

public class RecruitWebRoute extends com.drasavia.zhixuezhen.app.deeplink.ActivityRoute {

    private PermissionChecker checker;

    public RecruitWebRoute(String pattern, PermissionChecker checker) {
        super(pattern);
        this.checker = checker;
    }

    @Override
    public void dispatch(Uri uri, Navigator navigator) {
        // A fresh WebRoute carrying this route's pattern becomes the innermost step of the chain.
        PushRoute next = new WebRoute(pattern);
        try {
            // A non-numeric recruitCheck throws out of isRecruitCheckRequested. The catch below
            // then hands it to the activity's handleError, and nothing opens.
            if (isRecruitCheckRequested(uri)) {
                next = new RecruitPermissionRoute(next, checker);
            }
            next.dispatch(uri, navigator);
        } catch (Exception e) {
            ((BaseActivity) navigator.getContext()).handleError(e);
        }
    }

    private boolean isRecruitCheckRequested(Uri uri) throws Exception {
        String reqValue = uri.getQueryParameter("recruitCheck");
        // Absent or empty means no check. For example, recruitCheck=1 requests it, while
        // recruitCheck=0 or 2 does not.
        if (TextUtils.isEmpty(reqValue)) {
            return false;
        }
        try {
            int requested = Integer.parseInt(reqValue);
            return requested == 1;
        } catch (Exception e) {
            throw e;
        }
    }

    private static class WebRoute extends com.drasavia.zhixuezhen.app.deeplink.ActivityRoute {

        public WebRoute(String pattern) {
            super(pattern);
        }

        @Override
        public void dispatch(Uri uri, Navigator navigator) {
            // A missing forward parameter yields null, which is passed to
            // WebContainerActivity.start unchanged.
            String url = uri.getQueryParameter("forward");
            WebContainerActivity.start(navigator.getContext(), url);
        }
    }
}
