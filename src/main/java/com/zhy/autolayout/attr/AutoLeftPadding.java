/*
 * Scales the left padding; defaultBaseWidth reports true, and execute replaces only the left side
 * of the view's padding.
 */
package com.zhy.autolayout.attr;

import android.view.View;

/**
 * 左内边距
 */
public class AutoLeftPadding extends AutoAttr {

    public AutoLeftPadding(int pxVal, int baseWidth, int baseHeight) {
        super(pxVal, baseWidth, baseHeight);
    }

    @Override
    protected int attrVal() {
        return Attrs.PADDING_LEFT;
    }

    @Override
    protected boolean defaultBaseWidth() {
        return true;
    }

    @Override
    protected void execute(View view, int val) {
        // The other three sides are read back and passed unchanged, so only the left padding
        // moves.
        view.setPadding(val, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
    }
}
