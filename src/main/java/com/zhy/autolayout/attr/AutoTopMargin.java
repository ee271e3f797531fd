/*
 * Scales the top margin and writes it into the view's margin params; defaultBaseWidth reports
 * false, as for the other vertical attributes here.
 */
package com.zhy.autolayout.attr;

import android.view.View;
import android.view.ViewGroup;

/**
 * 上外边距
 */
public class AutoTopMargin extends AutoAttr {

    public AutoTopMargin(int pxVal, int baseWidth, int baseHeight) {
        super(pxVal, baseWidth, baseHeight);
    }

    @Override
    protected int attrVal() {
        return Attrs.MARGIN_TOP;
    }

    @Override
    protected boolean defaultBaseWidth() {
        return false;
    }

    @Override
    protected void execute(View view, int val) {
        // Without MarginLayoutParams there is no margin to set, so the value is dropped instead of
        // casting; null params also fail instanceof and return here.
        if (!(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.topMargin = val;
    }
}
