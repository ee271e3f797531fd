/*
 * A ViewPager whose swiping can be turned off. While noScroll is true it neither intercepts nor
 * handles touch events, so the touches go on to other views, but page changes made in code through
 * the base class still work.
 */
package com.drasavia.zhixuezhen.org.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class JLBViewPager extends ViewPager {
    private boolean noScroll = false;

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    public JLBViewPager(Context context) {
        super(context);
    }

    public JLBViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 进行拦截
        if (noScroll){
            // Returning false leaves the event unconsumed, so it goes back to the parent.
            return false;
        }else {
            return super.onTouchEvent(ev);
        }
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if (noScroll)
            return false;
        else
            return super.onInterceptTouchEvent(ev);
    }

}
