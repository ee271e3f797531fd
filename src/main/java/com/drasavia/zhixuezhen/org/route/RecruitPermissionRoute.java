/*
 * Gates another route behind the recruit-permission check, following the same pattern as the
 * org-account gate. A background call to the checker is followed by a UI-thread continuation tied
 * to the navigator's cancellation token. That continuation dispatches the wrapped route, sends a
 * failure to the activity's handleError, or shows a denial dialog. The navigator's Context must be
 * a BaseActivity.
 */
package com.drasavia.zhixuezhen.org.route;

import android.net.Uri;

import bolts.Continuation;
import bolts.Task;
import com.drasavia.zhixuezhen.app.deeplink.Navigator;
import com.drasavia.zhixuezhen.app.deeplink.PushRoute;
import com.drasavia.zhixuezhen.base.widget.MessageAlertDialog;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.base.BaseActivity;

import java.util.concurrent.Callable;

public class RecruitPermissionRoute implements PushRoute {

    private final PushRoute next;
    private final PermissionChecker checker;

    public RecruitPermissionRoute(PushRoute next, PermissionChecker checker) {
        this.next = next;
        this.checker = checker;
    }

    @Override
    public void dispatch(final Uri uri, final Navigator navigator) {
        Task.callInBackground(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // A null checker allows everything. An exception from the checker faults the task,
                // and the continuation then routes it to handleError.
                return checker == null ? Boolean.TRUE : checker.isRecruitAllowed();
            }
        }).continueWith(new Continuation<Boolean, Void>() {
            @Override
            public Void then(Task<Boolean> t) throws Exception {
                if (t.isFaulted()) {
                    BaseActivity activity = (BaseActivity) navigator.getContext();
                    t.getError().printStackTrace();
                    activity.handleError(t.getError());
                } else if (t.getResult()) {
                    // next must be non-null; the constructor accepts it unchecked.
                    next.dispatch(uri, navigator);
                } else {
                    showRecruitDeniedDialog((BaseActivity) navigator.getContext());
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR, navigator.getNotifier());
    }

    private void showRecruitDeniedDialog(BaseActivity activity) {
        // The user can only acknowledge the message; the wrapped route is not dispatched on
        // denial.
        new MessageAlertDialog(activity).build2().setMessage(activity.getString(R.string.prompt_no_recruit_permission)).
                setPositiveButton(activity.getString(R.string.got_it), null).show();
    }

    @Override
    public boolean matches(String pushId) {
        // Matching is decided solely by the wrapped route's pattern.
        return next.matches(pushId);
    }
}
