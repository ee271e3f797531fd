/*
 * A ViewPager that can page vertically. In vertical mode it swaps each touch event's x and y,
 * scaled to the view's size, so the base class reads up and down drags as sideways ones. It also
 * installs a DiagonalPageTransformer that turns the sideways page slide into a vertical one. The
 * mode comes from the DV_orientation XML attribute or from setOrientation, and both paths go
 * through applyOrientation.
 */
package com.drasavia.uibase.banner.view.viewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.drasavia.uibase.banner.R;
import com.drasavia.uibase.banner.view.viewpager.transformer.DiagonalPageTransformer;

/**
 * 可以设置方向的Viewpager
 */
public class DirectionViewpager extends ViewPager {
    //水平
    public static final int HORIZONTAL = 0;
    //竖直
    public static final int VERTICAL = 1;

    //0或1，可使用常量
    private int orientation = HORIZONTAL;
    /**
     * Set by any call to setPageTransformer, so applyOrientation never replaces a transformer that
     * is already installed.
     */
    private boolean transformerSet = false;

    public DirectionViewpager(Context context) {
        super(context);
        applyOrientation();
    }

    public DirectionViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DirectionViewpager);
        // A missing attribute falls back to 0, which is HORIZONTAL.
        orientation = typedArray.getInt(R.styleable.DirectionViewpager_DV_orientation, 0);
        applyOrientation();
    }

    public DirectionViewpager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DirectionViewpager);
        orientation = typedArray.getInt(R.styleable.DirectionViewpager_DV_orientation, 0);
        applyOrientation();
    }

    /**
     * 通过代码设置方向
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        applyOrientation();
    }

    /**
     * 设置不同方向的策略
     */
    private void applyOrientation() {
        // Only VERTICAL changes the pager here; other values leave it as it is.
        if (orientation == VERTICAL) {
            if (!transformerSet) {
                setPageTransformer(true, new DiagonalPageTransformer(true));
            }
            setOverScrollMode(View.OVER_SCROLL_NEVER);//去掉过渡效果
        }
    }

    /**
     * 记录 PageTransformer 已经被设置
     */
    @Override
    public void setPageTransformer(boolean reverseDrawingOrder, ViewPager.PageTransformer transformer) {
        transformerSet = true;
        super.setPageTransformer(reverseDrawingOrder, transformer);
    }

    /**
     * 定义一个x,y互换的函数
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        float swappedX;
        float swappedY;
        // Each coordinate is scaled by its share of the other axis. On a 1080x540 view, a touch at
        // (108, 432) becomes (864, 54), so an upward drag reads as a leftward one, which the pager
        // treats as a move to the next page.
        swappedX = (ev.getY() / height) * width;
        swappedY = (ev.getX() / width) * height;
        ev.setLocation(swappedX, swappedY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (orientation == VERTICAL) {
            boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
            // Swapping again restores the original coordinates, since the mapping is its own
            // inverse. Children that get the event after the pager declines to intercept therefore
            // see their real touch point.
            swapXY(ev);
            return intercepted;
        } else {
            try {
                return super.onInterceptTouchEvent(ev);
            } catch (Exception e) {
                return false;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (orientation == VERTICAL) {
            return super.onTouchEvent(swapXY(ev));
        } else {
            return super.onTouchEvent(ev);
        }
    }
}
