/*
 * Scales a design value, by screen height by default, and sets it as the bottom padding while
 * re-reading and keeping the left, top and right paddings.
 */
package com.zhy.autolayout.attr;

import android.view.View;

/**
 * 下内边距
 */
public class AutoBottomPadding extends AutoAttr {

    public AutoBottomPadding(int pxVal, int baseWidth, int baseHeight) {
        super(pxVal, baseWidth, baseHeight);
    }

    @Override
    protected int attrVal() {
        return Attrs.PADDING_BOTTOM;
    }

    @Override
    protected boolean defaultBaseWidth() {
        return false;
    }

    @Override
    protected void execute(View view, int val) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), val);
    }
}
