/*
 * Scales one design-draft pixel value to the current screen and hands the result to a subclass
 * that writes it onto a View. apply picks the axis: width if the attribute's flag is in the
 * baseWidth mask, otherwise height if it is in the baseHeight mask, and the subclass default when
 * neither mask has it. A flag in both masks scales by width, because that check comes first.
 * Screen and design sizes come from the AutoLayoutConfig singleton.
 */
package com.zhy.autolayout.attr;

import android.view.View;

import com.zhy.autolayout.config.AutoLayoutConfig;

/**
 * 一个需要按屏幕尺寸缩放的布局属性。
 * 设计稿上的 px 值按屏幕宽度或高度与设计稿的比例换算后设置给 View。
 */
public abstract class AutoAttr {

    protected int pxVal;
    protected int baseWidth;
    protected int baseHeight;

    /**
     * @param pxVal      设计稿上的 px 值
     * @param baseWidth  以宽度为基准缩放的属性标志位
     * @param baseHeight 以高度为基准缩放的属性标志位
     */
    public AutoAttr(int pxVal, int baseWidth, int baseHeight) {
        this.pxVal = pxVal;
        this.baseWidth = baseWidth;
        this.baseHeight = baseHeight;
    }

    public void apply(View view) {
        int val;
        if (useDefault()) {
            val = defaultBaseWidth() ? getPercentWidthSize() : getPercentHeightSize();
        } else if (baseWidth()) {
            val = getPercentWidthSize();
        } else {
            val = getPercentHeightSize();
        }
        // 非零的值缩放后至少保留 1px
        if (val == 0 && pxVal > 0) {
            val = 1;
        }
        execute(view, val);
    }

    protected int getPercentWidthSize() {
        AutoLayoutConfig config = AutoLayoutConfig.getInstance();
        // Multiplying by 1.0f first makes the ratio a float, and the cast truncates: pxVal 100 on
        // a 1080-wide screen with a 720 design width gives 150, and pxVal 5 gives 7 (from 7.5).
        return (int) (pxVal * 1.0f * config.getScreenWidth() / config.getDesignWidth());
    }

    protected int getPercentHeightSize() {
        AutoLayoutConfig config = AutoLayoutConfig.getInstance();
        return (int) (pxVal * 1.0f * config.getScreenHeight() / config.getDesignHeight());
    }

    protected boolean baseWidth() {
        return (baseWidth & attrVal()) != 0;
    }

    protected boolean useDefault() {
        return (baseWidth & attrVal()) == 0 && (baseHeight & attrVal()) == 0;
    }

    /**
     * @return 属性在 {@link Attrs} 中的标志位
     */
    protected abstract int attrVal();

    /**
     * @return 未指定基准时是否以宽度为基准
     */
    protected abstract boolean defaultBaseWidth();

    /**
     * Receives the value after scaling and the 1px floor; each subclass decides which property of
     * the view it sets.
     */
    protected abstract void execute(View view, int val);

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{pxVal=" + pxVal + ", baseWidth=" + baseWidth()
                + ", defaultBaseWidth=" + defaultBaseWidth() + '}';
    }
}
