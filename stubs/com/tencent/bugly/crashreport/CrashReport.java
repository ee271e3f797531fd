// Stand-in for the crash-report service's SDK (Bugly). The served AAR loads under Robolectric but
// starts background threads that read /proc and try to reach the vendor's servers, which this
// closed network does not allow; crash reporting is a service that is not rebuilt here. This
// keeps what the app hands it (app id, channel, user id) and logs it.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    private static final String TAG = "CrashReport";

    private static String appId;
    private static UserStrategy strategy;
    private static String userId;

    public static class UserStrategy {

        private String appChannel;

        public UserStrategy(Context context) {
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }

        public String getAppChannel() {
            return appChannel;
        }
    }

    /**
     * The debug flag is ignored here, whereas in Bugly it turns on the SDK's own debug logging.
     */
    public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
        CrashReport.appId = appId;
        CrashReport.strategy = strategy;
        Log.i(TAG, "crash reports for app " + appId + ", channel " + (strategy == null ? null : strategy.getAppChannel()));
    }

    public static void setUserId(String userId) {
        CrashReport.userId = userId;
        Log.i(TAG, "user " + userId);
    }

    public static void setUserId(Context context, String userId) {
        setUserId(userId);
    }

    public static String getUserId() {
        return userId;
    }
}
