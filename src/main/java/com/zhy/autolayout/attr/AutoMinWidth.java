/*
 * Scales a minimum width and sets it on any view, and on a TextView's own text minimum as well;
 * defaultBaseWidth reports true.
 */
package com.zhy.autolayout.attr;

import android.view.View;
import android.widget.TextView;

/**
 * 最小宽度
 */
public class AutoMinWidth extends AutoAttr {

    public AutoMinWidth(int pxVal, int baseWidth, int baseHeight) {
        super(pxVal, baseWidth, baseHeight);
    }

    @Override
    protected int attrVal() {
        return Attrs.MIN_WIDTH;
    }

    @Override
    protected boolean defaultBaseWidth() {
        return true;
    }

    @Override
    protected void execute(View view, int val) {
        // setMinimumWidth works for every view; a TextView keeps a separate text minimum, so that
        // one is set too.
        view.setMinimumWidth(val);
        if (view instanceof TextView) {
            ((TextView) view).setMinWidth(val);
        }
    }
}
