/*
 * Writes debug messages under the AUTO_LAYOUT tag, and only when that tag is loggable at DEBUG
 * level.
 */
package com.zhy.autolayout.helper;

import android.util.Log;

/**
 * 自动布局的调试日志
 */
public class LogUtils {

    private static final String TAG = "AUTO_LAYOUT";

    public static void log(String msg) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, msg);
        }
    }
}
