/*
 * Holds a static list of registered activities; every method is synchronized on the class, so all
 * threads work on one consistent list.
 */
package com.drasavia.zhixuezhen.org.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities that registered themselves in onCreate, so they can all be finished at
 * once, for example on logout or when the session expires. Each activity removes itself again in
 * onDestroy.
 */
public class ActivityTracker {

    private static final List<Activity> activities = new ArrayList<>();

    public static synchronized void addActivity(Activity activity) {
        // Null and repeated registrations are ignored, so each activity is listed at most once.
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every tracked activity that is not already finishing, then forgets them all.
     */
    public static synchronized void clearActivities() {
        // Copying and clearing first means the loop never walks the list that removeActivity
        // changes, and nothing stays tracked afterwards.
        List<Activity> tracked = new ArrayList<>(activities);
        activities.clear();
        for (Activity activity : tracked) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
