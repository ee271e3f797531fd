/*
 * Base for page transformers that run a fixed sequence on each page. First, resetTransform clears
 * rotation, scale, pivot and Y offset and cancels the pager's own sideways slide. Next, the
 * subclass's transformItem applies its motion, and transformExtra adds optional extras. Subclasses
 * steer the reset through isFading and shouldKeepTranslationX.
 */
package com.drasavia.uibase.banner.view.viewpager.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * DiagonalPageTransformer 的抽象父类。
 * 实现 {@link ViewPager.PageTransformer}
 * 方便自定义scale、transform等属性。
 */
public abstract class BasePageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        resetTransform(page, position);
        transformItem(page, position);
        transformExtra(page, position);
    }

    /**
     * 重置item位置
     */
    protected void resetTransform(View view, float position) {
        float width = view.getWidth();
        view.setRotationX(0);
        view.setRotationY(0);
        view.setRotation(0);
        view.setScaleX(1);
        view.setScaleY(1);
        view.setPivotX(0);
        view.setPivotY(0);
        view.setTranslationY(0);
        // Cancelling the slide stacks the pages in place: a 1080 px page at position 0.5 gets
        // translationX -540, which offsets the pager's own 540 px shift. When the slide is kept,
        // translationX starts from 0.
        float x = shouldKeepTranslationX() ? 0 : -width * position;
        view.setTranslationX(x);
        if (isFading()) {
            // Only pages strictly inside (-1, 1) stay visible.
            view.setAlpha(position <= -1.0f || position >= 1.0f ? 0f : 1f);
            view.setEnabled(false);
        } else {
            view.setEnabled(true);
            view.setAlpha(1f);
        }
    }

    /**
     * Clamps from below: max(0.3f, 0.5f) gives 0.5f.
     */
    protected static final float max(float value, float minValue) {
        return value < minValue ? minValue : value;
    }

    /**
     * 是否隐藏 [-1,1] 范围以外的 item
     */
    protected boolean isFading() {
        return true;
    }

    /**
     * 移动的 item view
     * @param position [-1,1]
     */
    protected abstract void transformItem(View view, float position);

    /**
     * 重置时是否不抵消 Translation X
     */
    protected boolean shouldKeepTranslationX() {
        return false;
    }

    protected void transformExtra(View page, float position) {
    }
}
