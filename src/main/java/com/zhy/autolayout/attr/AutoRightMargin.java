/*
 * Scales the right margin and writes it into the view's margin params; defaultBaseWidth reports
 * true, as for the other horizontal attributes here.
 */
package com.zhy.autolayout.attr;

import android.view.View;
import android.view.ViewGroup;

/**
 * 右外边距
 */
public class AutoRightMargin extends AutoAttr {

    public AutoRightMargin(int pxVal, int baseWidth, int baseHeight) {
        super(pxVal, baseWidth, baseHeight);
    }

    @Override
    protected int attrVal() {
        return Attrs.MARGIN_RIGHT;
    }

    @Override
    protected boolean defaultBaseWidth() {
        return true;
    }

    @Override
    protected void execute(View view, int val) {
        // Without MarginLayoutParams there is no margin to set, so the value is dropped instead of
        // casting; null params also fail instanceof and return here.
        if (!(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.rightMargin = val;
    }
}
