/*
 * Scales a height attribute: the value handed to execute is written straight into the view's
 * layout params, and defaultBaseWidth reports false, unlike the width-like attributes in this
 * package.
 */
package com.zhy.autolayout.attr;

import android.view.View;
import android.view.ViewGroup;

/**
 * 高度
 */
public class AutoHeight extends AutoAttr {

    public AutoHeight(int pxVal, int baseWidth, int baseHeight) {
        super(pxVal, baseWidth, baseHeight);
    }

    @Override
    protected int attrVal() {
        return Attrs.HEIGHT;
    }

    @Override
    protected boolean defaultBaseWidth() {
        return false;
    }

    @Override
    protected void execute(View view, int val) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = val;
    }
}
