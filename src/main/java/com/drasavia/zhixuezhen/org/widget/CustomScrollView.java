/*
 * A ScrollView that stops intercepting a gesture once its summed horizontal movement is larger
 * than its vertical movement, so children that scroll sideways keep receiving the touches.
 * Otherwise ScrollView's own interception decides.
 */
package com.drasavia.zhixuezhen.org.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView{

    private float totalDeltaX, totalDeltaY;
    private float lastY, lastX;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 横向拖动多于纵向时不拦截事件，交给子控件处理；否则由scrollview处理
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // total deltaX and deltaY
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The totals start again at zero with each new gesture.
                totalDeltaY = 0;
                totalDeltaX = 0;
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float currentX = ev.getX();
                float currentY = ev.getY();
                // Absolute steps are summed, so back-and-forth motion adds up instead of
                // cancelling out; moves of +10 and -10 in x give totalDeltaX 20.
                totalDeltaX += Math.abs(currentX - lastX);
                totalDeltaY += Math.abs(currentY - lastY);
                lastX = currentX;
                lastY = currentY;
                if (totalDeltaX > totalDeltaY) {
                    // Returning here skips super for this move, so ScrollView does not take over
                    // the gesture.
                    return false;
                }

                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);

    }

}
