package com.drasavia.zhixuezhen.org.widget;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public abstract class BaseRequestManager {
    private Set<a.f> subscriptions = new HashSet<>(8);
    private Activity activity;

    public BaseRequestManager(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    protected a.d createRequest() {
        a.f tce = new a.f();
        subscriptions.add(tce);
        return tce.b();
    }

    public void cancelAll() {
        for (a.f each : subscriptions) {
            each.c();
        }
    }
}
