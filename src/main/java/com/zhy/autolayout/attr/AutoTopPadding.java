/*
 * Scales the top padding; defaultBaseWidth reports false, and execute replaces only the top side
 * of the view's padding.
 */
package com.zhy.autolayout.attr;

import android.view.View;

/**
 * 上内边距
 */
public class AutoTopPadding extends AutoAttr {

    public AutoTopPadding(int pxVal, int baseWidth, int baseHeight) {
        super(pxVal, baseWidth, baseHeight);
    }

    @Override
    protected int attrVal() {
        return Attrs.PADDING_TOP;
    }

    @Override
    protected boolean defaultBaseWidth() {
        return false;
    }

    @Override
    protected void execute(View view, int val) {
        // The other three sides are read back and passed unchanged, so only the top padding moves.
        view.setPadding(view.getPaddingLeft(), val, view.getPaddingRight(), view.getPaddingBottom());
    }
}
