/*
 * Drops clicks that come within intervalMillis (500 ms by default) of the previous click and
 * passes the rest to onThrottledClick.
 */
package com.drasavia.zhixuezhen.org.widget;

import android.view.View;

/**
 * 忽略间隔过短的重复点击
 */
public abstract class ThrottledClickListener implements View.OnClickListener {
    private long lastClickTime;
    private int intervalMillis = 500;

    public ThrottledClickListener() {

    }

    public ThrottledClickListener(int intervalMillis) {
        this();
        this.intervalMillis = intervalMillis;
    }

    @Override
    public void onClick(final View v) {
        if (isTooFrequent()) {
            return;
        } else {
            onThrottledClick(v);
        }
    }

    /**
     * Every click, dropped or not, resets lastClickTime, so steady tapping faster than the
     * interval keeps being dropped. With 500 ms, clicks at 0, 400 and 800 ms let only the first
     * through.
     */
    private boolean isTooFrequent() {
        long now = System.currentTimeMillis();
        boolean isFrequent = false;
        if (now - lastClickTime >= intervalMillis) {
            isFrequent = false;
        } else {
            isFrequent = true;
        }
        lastClickTime = now;
        return isFrequent;
    }

    protected abstract void onThrottledClick(View v);
}
