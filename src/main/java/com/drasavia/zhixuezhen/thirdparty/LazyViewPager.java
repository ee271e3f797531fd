/*
 * Subclass of the support ViewPager that wraps both touch entry points in try/catch and keeps one
 * replaceable page listener. Touch events reach onInterceptTouchEvent first and then onTouchEvent,
 * and each returns false when the superclass throws IllegalArgumentException, so that event is
 * dropped rather than thrown.
 */
package com.drasavia.zhixuezhen.thirdparty;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for zoomable pages: the pointer index errors that multi-touch inside a page can
 * cause while the pager intercepts touches are ignored instead of crashing. Only one page
 * change listener is kept.
 */
public class LazyViewPager extends ViewPager {

    /**
     * Adds no methods; only implementations of this type reach the replacing setter below.
     */
    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    private OnPageChangeListener pageChangeListener;

    public LazyViewPager(Context context) {
        super(context);
    }

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 替换之前设置的监听
     */
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // Removing the previous listener first keeps at most one registered through this setter;
        // passing null just unregisters it.
        if (pageChangeListener != null) {
            removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = listener;
        if (listener != null) {
            addOnPageChangeListener(listener);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // False means the pager does not claim the gesture, so it stays with the page.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
