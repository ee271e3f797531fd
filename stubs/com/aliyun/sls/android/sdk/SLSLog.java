package com.aliyun.sls.android.sdk;

import android.util.Log;

/**
 * Stand-in for the Aliyun log SDK's debug log switch: writes to logcat while enabled.
 */
public class SLSLog {
    private static final String TAG = "SLS";
    private static volatile boolean enabled;

    public static void enableLog() {
        enabled = true;
    }

    public static void disableLog() {
        enabled = false;
    }

    public static void logDebug(String msg) {
        if (enabled) {
            Log.d(TAG, String.valueOf(msg));
        }
    }
}
