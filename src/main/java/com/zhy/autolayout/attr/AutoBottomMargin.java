/*
 * Sets a view's bottom margin from a scaled design value, by screen height unless the masks choose
 * width; a view whose layout params are not MarginLayoutParams, null included, is left untouched.
 */
package com.zhy.autolayout.attr;

import android.view.View;
import android.view.ViewGroup;

/**
 * 下外边距
 */
public class AutoBottomMargin extends AutoAttr {

    public AutoBottomMargin(int pxVal, int baseWidth, int baseHeight) {
        super(pxVal, baseWidth, baseHeight);
    }

    @Override
    protected int attrVal() {
        return Attrs.MARGIN_BOTTOM;
    }

    @Override
    protected boolean defaultBaseWidth() {
        return false;
    }

    @Override
    protected void execute(View view, int val) {
        if (!(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.bottomMargin = val;
    }
}
