/*
 * Scales the right padding; defaultBaseWidth reports true, and execute replaces only the right
 * side of the view's padding.
 */
package com.zhy.autolayout.attr;

import android.view.View;

/**
 * 右内边距
 */
public class AutoRightPadding extends AutoAttr {

    public AutoRightPadding(int pxVal, int baseWidth, int baseHeight) {
        super(pxVal, baseWidth, baseHeight);
    }

    @Override
    protected int attrVal() {
        return Attrs.PADDING_RIGHT;
    }

    @Override
    protected boolean defaultBaseWidth() {
        return true;
    }

    @Override
    protected void execute(View view, int val) {
        // The other three sides are read back and passed unchanged, so only the right padding
        // moves.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), val, view.getPaddingBottom());
    }
}
