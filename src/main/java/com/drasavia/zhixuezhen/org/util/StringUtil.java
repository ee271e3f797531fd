/*
 * Pairs a null-or-empty check with a click guard whose 800 ms window and tap time belong to it
 * alone, not shared with the other guards.
 */
package com.drasavia.zhixuezhen.org.util;

/**
 * Small string checks, plus the double-tap guard used by list and toolbar clicks.
 */
public class StringUtil {

    private static final long MIN_CLICK_INTERVAL = 800L;

    private static long lastClickTime;

    /**
     * True for null, "" and the text "null" that String.valueOf gives for a null value.
     */
    public static boolean isEmpty(String text) {
        // Only the exact lowercase text counts, so "NULL" or " " is not treated as empty.
        return text == null || text.length() == 0 || "null".equals(text);
    }

    /**
     * True when the previous call was under 800 ms ago. Every call counts as a click.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < MIN_CLICK_INTERVAL;
        lastClickTime = now;
        return fast;
    }
}
