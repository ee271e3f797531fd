/*
 * Reports an app-level event when the app comes back after a long enough absence. recordPause
 * stores the pause time in a private preferences file, and reportOnResume reads it back. If more
 * than 30 seconds separate the two, the point from the subclass's buildLogPoint is sent through
 * LogService.
 */
package com.drasavia.zhixuezhen.log;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;

/**
 * App事件记录类
 */
public abstract class AppEventTracker extends BaseEventTracker {

    public static final String KEY_PAUSE_TIMESTAMP = "pause_timestamp";

    public static final String PREF_NAME = "app_event";

    public AppEventTracker(LogConfig info) {
        super(info);
    }

    public void recordPause(Activity activity) {
        savePauseTime(activity, System.currentTimeMillis());
    }

    public void reportOnResume(Activity activity) {
        long lastRecord = getLastPauseTime(activity);
        long curTimeStamp = System.currentTimeMillis();
        boolean isExpired = isSessionExpired(lastRecord, curTimeStamp);
        if (isExpired) {
            LogPoint point = buildLogPoint();
            LogService.putLog(activity, point);
        }
    }

    private void savePauseTime(Context context, long time) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
        // commit writes synchronously, so the stored time is in place before this call returns.
        sharedPrefs.edit().putLong(KEY_PAUSE_TIMESTAMP, time).commit();
    }

    private long getLastPauseTime(Activity activity) {
        SharedPreferences sharedPrefs = activity.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
        // Returns 0 when no pause was ever recorded, so the first resume always counts as expired.
        return sharedPrefs.getLong(KEY_PAUSE_TIMESTAMP, 0);
    }

    private boolean isSessionExpired(long pauseTimeStamp, long resumeTimeStamp) {
        // The gap is taken as an absolute value, so a clock moved backwards also counts. Points
        // 31000 ms apart are expired, exactly 30000 ms apart are not.
        return Math.abs(resumeTimeStamp - pauseTimeStamp) > 1000 * 30;
    }

    /**
     * Both per-screen entry points throw UnsupportedOperationException, so this tracker logs only
     * through reportOnResume.
     */
    @Override
    public void logActivity(Activity activity) {
        notImplemented();
    }

    @Override
    protected abstract LogPoint buildLogPoint();

    @Override
    public void logFragment(Fragment fragment) {
        notImplemented();
    }

    private void notImplemented() {
        throw new UnsupportedOperationException();
    }
}
