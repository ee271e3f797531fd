package com.fqj.sdk.social.log;

import android.util.Log;

/**
 * Stand-in for the social SDK's logger: writes to logcat.
 */
public class Logger {
    private static final String TAG = "SocialSdk";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
