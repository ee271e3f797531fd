/*
 * Gives each request a subclass starts through createRequest its own cancellation source and keeps
 * them all, so that cancelAll can cancel every token together. It also keeps the owning Activity
 * for subclasses.
 */
package com.drasavia.zhixuezhen.org.widget;

import android.app.Activity;

import bolts.CancellationToken;
import bolts.CancellationTokenSource;
import java.util.HashSet;
import java.util.Set;

public abstract class BaseRequestManager {
    private Set<CancellationTokenSource> subscriptions = new HashSet<>(8);
    private Activity activity;

    public BaseRequestManager(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * A new source is made on each call and the set only grows, so cancelAll reaches every token
     * ever handed out.
     */
    protected CancellationToken createRequest() {
        CancellationTokenSource tce = new CancellationTokenSource();
        subscriptions.add(tce);
        return tce.getToken();
    }

    public void cancelAll() {
        for (CancellationTokenSource each : subscriptions) {
            each.cancel();
        }
    }
}
