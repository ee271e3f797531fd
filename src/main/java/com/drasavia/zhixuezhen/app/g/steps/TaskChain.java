package com.drasavia.zhixuezhen.app.g.steps;

import bolts.Continuation;
import bolts.Task;

import com.drasavia.zhixuezhen.app.share.ShareContent;
import com.drasavia.zhixuezhen.app.share.ShareHandler;
import com.drasavia.zhixuezhen.base.AbsBaseActivity;
import org.cybelix.error.ErrorHandler;

import java.util.concurrent.Callable;

/**
 * Chains steps that prepare the share content, then runs the chosen handler. As a step itself it
 * returns itself, so chains can nest.
 */
public class TaskChain implements ChainStep, ShareHandler {
    private int stage;
    private ShareHandler result;
    private final ChainStep[] steps;
    private final AbsBaseActivity activity;
    private final ErrorHandler callback;

    public TaskChain(AbsBaseActivity activity, ErrorHandler callback, ChainStep... steps) {
        this.steps = steps;
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Must be called before share(). result is the fallback handler and stays null otherwise.
     */
    @Override
    public ShareHandler run(int stage, ShareHandler result, final ShareContent content) {
        this.stage = stage;
        this.result = result;
        return this;
    }

    @Override
    public void share(final ShareContent content) {
        activity.showLoading();
        // Run every step in the background, then hand the content to the resulting handler on the UI thread.
        Task.callInBackground(new Callable<ShareHandler>() {
            @Override
            public ShareHandler call() throws Exception {
                ShareHandler current = result;
                for (ChainStep step: steps) {
                    // The last non-null return value counts. A null here keeps the handler
                    // an earlier step returned.
                    ShareHandler next = step.run(stage, current, content);
                    current = (next == null? current:next);
                }
                return current;
            }

        }).continueWith(new Continuation<ShareHandler, Void>() {
            @Override
            public Void then(Task<ShareHandler> task) throws Exception {
                activity.dismiss();
                if (task.isFaulted()) {
                    // Without a callback, errors are dropped.
                    if (callback != null) {
                        callback.handleError(task.getError());
                    }
                } else {
                    ShareHandler handler = task.getResult();
                    // A null keeps the handler from run(). It is stored, so later share() calls
                    // start from it.
                    result = (handler == null? result:handler);
                    result.share(content);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR, activity.newCancellableTask());
    }
}
