/*
 * Decides on every touch event whether the parent may intercept, based on how far the finger has
 * moved since it went down.
 */
package com.drasavia.zhixuezhen.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.webkit.WebView;

/**
 * WebView that keeps a touch gesture to itself while the page can still scroll in the drag
 * direction, so pagers and refresh layouts around it take over only at the page edges.
 */
public class TouchedWebView extends WebView {

    private float downX;
    private float downY;

    public TouchedWebView(Context context) {
        super(context);
    }

    public TouchedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ViewParent parent = getParent();
        if (parent != null) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    // Forbidding interception at the start keeps a parent from claiming the
                    // gesture before the first move can be judged.
                    parent.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getX() - downX;
                    float dy = event.getY() - downY;
                    // The larger of the two distances picks the axis. A drag right or down means
                    // the page would scroll left or up, hence direction -1; for example, dx 30 and
                    // dy -10 check canScrollHorizontally(-1).
                    boolean canScroll = Math.abs(dx) > Math.abs(dy)
                            ? canScrollHorizontally(dx > 0 ? -1 : 1)
                            : canScrollVertically(dy > 0 ? -1 : 1);
                    parent.requestDisallowInterceptTouchEvent(canScroll);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Releasing the parent at the end lets the next gesture start fresh.
                    parent.requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        return super.onTouchEvent(event);
    }
}
