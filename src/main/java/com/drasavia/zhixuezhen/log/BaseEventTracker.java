/*
 * Holds the shared config, page id and event name, and sends the point a subclass builds to
 * LogService from an activity.
 */
package com.drasavia.zhixuezhen.log;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * 基本的事件记录类
 */
public abstract class BaseEventTracker {
    protected LogConfig commonInfo;
    protected int pageId;
    protected String eventName;

    public BaseEventTracker(LogConfig commonInfo) {
        this.commonInfo = commonInfo;
    }

    public void logActivity(Activity activity) {
        LogService.putLog(activity, buildLogPoint());
    }

    public void logFragment(Fragment fragment) {
        // A detached fragment has no activity to start the service from, so nothing is logged.
        if (fragment.getActivity() != null) {
            LogService.putLog(fragment.getActivity(), buildLogPoint());
        }
    }

    public BaseEventTracker(LogConfig commonInfo, int pageId, String eventName) {
        this.commonInfo = commonInfo;
        this.pageId = pageId;
        this.eventName = eventName;
    }

    protected abstract LogPoint buildLogPoint();
}
