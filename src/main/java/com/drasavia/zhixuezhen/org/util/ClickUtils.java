/*
 * Keeps one process-wide time of the last tap and reports whether a new tap comes within a second
 * of it.
 */
package com.drasavia.zhixuezhen.org.util;

/**
 * Guards against double taps that would start the same work twice.
 */
public class ClickUtils {

    private static final long MIN_CLICK_INTERVAL = 1000L;

    private static long lastClickTime;

    /**
     * True when the previous call was less than a second ago. Every call counts as a click.
     */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        // The first call compares against 0, so it is never reported as fast.
        boolean fast = now - lastClickTime < MIN_CLICK_INTERVAL;
        lastClickTime = now;
        return fast;
    }
}
