/*
 * Gates another route behind an org-account check. The check runs on a background thread, and its
 * result is handled on the UI thread in one of three ways: dispatch the wrapped route, report the
 * error through the activity, or show a dialog leading to OrgInfoFragment. The continuation casts
 * the navigator's Context to BaseActivity, so that Context must be one. Running the continuation
 * under the navigator's cancellation token lets it be skipped once that token is cancelled.
 */
package com.drasavia.zhixuezhen.org.route;

import android.net.Uri;
import android.view.View;

import bolts.Continuation;
import bolts.Task;
import com.drasavia.zhixuezhen.app.deeplink.Navigator;
import com.drasavia.zhixuezhen.app.deeplink.PushRoute;
import com.drasavia.zhixuezhen.base.widget.MessageAlertDialog;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.base.BaseActivity;
import com.drasavia.zhixuezhen.org.base.ShellActivity;
import com.drasavia.zhixuezhen.org.fragment.mine.OrgInfoFragment;

import java.util.concurrent.Callable;

public class PerfectOrgInfoRoute implements PushRoute {

    private final PushRoute next;
    private final PermissionChecker checker;

    public PerfectOrgInfoRoute(PushRoute next, PermissionChecker checker) {
        this.next = next;
        this.checker = checker;
    }

    @Override
    public void dispatch(final Uri uri, final Navigator navigator) {
        Task.callInBackground(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // A null checker lets every dispatch through without a network call.
                return checker == null ? Boolean.TRUE : checker.isOrgAccount();
            }
        }).continueWith(new Continuation<Boolean, Void>() {
            @Override
            public Void then(Task<Boolean> t) throws Exception {
                BaseActivity activity = (BaseActivity) navigator.getContext();
                // On failure the error goes to the activity's handleError and the wrapped route is
                // not dispatched.
                if (t.isFaulted()) {
                    activity.handleError(t.getError());
                    t.getError().printStackTrace();
                } else if(t.getResult()) {
                    // A null next is tolerated here: a successful check then simply ends without
                    // navigating.
                    if (next != null) {
                        next.dispatch(uri, navigator);
                    }
                } else {
                    showPerfectInfoDialog(activity);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR, navigator.getNotifier());
    }

    private void showPerfectInfoDialog(final BaseActivity activity) {
        final MessageAlertDialog dialog = new MessageAlertDialog(activity).build2();
        // The dialog is built with setCancelable(false). Its positive button leads to
        // OrgInfoFragment, and the original route is never resumed afterwards.
        dialog.setMessage(activity.getString(R.string.str_perfect_org_msg)).
                setCancelable(false).setPositiveButton(activity.getString(R.string.str_go_perfect_org), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Dismiss first, then open OrgInfoFragment in ShellActivity from the same
                // activity.
                ShellActivity.startShell(activity.getString(R.string.str_org_info), OrgInfoFragment.class, activity);
            }
        }).setNegativeButton(activity.getString(R.string.str_close), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    @Override
    public boolean matches(String pushId) {
        // Matching depends only on the wrapped route's pattern.
        return next.matches(pushId);
    }
}
