/*
 * Vertical paging motion, applied only when enabled: the page's horizontal offset is cancelled and
 * the page moves down by its position times its height.
 */
package com.drasavia.uibase.banner.view.viewpager.transformer;

import android.view.View;

/**
 * 竖直方向的切换动画，仅在 enabled 为 true 时生效
 */
public class DiagonalPageTransformer extends BasePageTransformer {
    private boolean enabled = false;

    public DiagonalPageTransformer() {
    }

    public DiagonalPageTransformer(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    protected void transformItem(View view, float position) {
        if (enabled) {
            // For a 1080x540 page at position 1, translationX is -1080 and translationY is 540,
            // which places the next page just below the current one.
            view.setTranslationX(view.getWidth() * -position);
            view.setTranslationY(position * view.getHeight());
        }
    }

    /**
     * 重置时不抵消 TranslationX，由 transformItem 自行处理
     */
    @Override
    public boolean shouldKeepTranslationX() {
        return true;
    }
}
