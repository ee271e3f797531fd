/*
 * Scales a minimum height and sets it on any view, and on a TextView's own text minimum as well;
 * defaultBaseWidth reports false.
 */
package com.zhy.autolayout.attr;

import android.view.View;
import android.widget.TextView;

/**
 * 最小高度
 */
public class AutoMinHeight extends AutoAttr {

    public AutoMinHeight(int pxVal, int baseWidth, int baseHeight) {
        super(pxVal, baseWidth, baseHeight);
    }

    @Override
    protected int attrVal() {
        return Attrs.MIN_HEIGHT;
    }

    @Override
    protected boolean defaultBaseWidth() {
        return false;
    }

    @Override
    protected void execute(View view, int val) {
        // setMinimumHeight works for every view; a TextView keeps a separate text minimum, so that
        // one is set too.
        view.setMinimumHeight(val);
        if (view instanceof TextView) {
            ((TextView) view).setMinHeight(val);
        }
    }
}
