/*
 * Keeps its own tap time, separate from the other click guards, and reports a tap that comes
 * within 500 ms of the previous one.
 */
package com.drasavia.zhixuezhen.org.util;

/**
 * Blocks repeated taps on actions that change the login state, such as signing out.
 */
public class LoginStatus {

    private static final long MIN_CLICK_INTERVAL = 500L;

    private static long lastClickTime;

    /**
     * True when the previous call was under 500 ms ago. Every call counts as a click.
     */
    public static synchronized boolean isRepeatedClick() {
        long now = System.currentTimeMillis();
        // The first call compares against 0, so it is never reported as a repeat.
        boolean repeated = now - lastClickTime < MIN_CLICK_INTERVAL;
        lastClickTime = now;
        return repeated;
    }
}
