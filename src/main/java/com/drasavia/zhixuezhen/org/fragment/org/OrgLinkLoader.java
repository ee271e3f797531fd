/*
 * Looks up a URL for a given type in the background and opens it in the web container on the UI
 * thread. A failure is reported through the activity's error handler instead.
 */
package com.drasavia.zhixuezhen.org.fragment.org;

import bolts.Continuation;
import bolts.Task;
import com.drasavia.zhixuezhen.org.ServiceLocator;
import com.drasavia.zhixuezhen.org.activity.WebContainerActivity;
import com.drasavia.zhixuezhen.org.base.BaseActivity;

import java.util.concurrent.Callable;

public class OrgLinkLoader {

    /**
     * Set by fetchAndOpen and used by handleResult, so handleResult needs a prior fetchAndOpen
     * call.
     */
    private BaseActivity activity;

    public void fetchAndOpen(BaseActivity activity, final String type) {
        this.activity = activity;
        Task.callInBackground(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return ServiceLocator.createApiFactory().getDetailText(type);
            }
        }).continueWith(new Continuation<String, Void>() {
            @Override
            public Void then(Task<String> task) throws Exception {
                // When the call fails the result is null and the error is non-null, so
                // handleResult checks the error first.
                handleResult(task.getResult(), task.getError());
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR, activity.newCancellableTask());
    }

    public void handleResult(String url, Exception error) {
        if (error != null) {
            activity.handleError(error);
        } else {
            WebContainerActivity.start(activity, url);
        }
    }

}
