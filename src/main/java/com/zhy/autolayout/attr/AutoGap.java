/*
 * Scales a design gap, by screen width by default, and applies it as both the horizontal and
 * vertical spacing of a GridView, or as a TextView's compound-drawable padding; any other view
 * ignores it.
 */
package com.zhy.autolayout.attr;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

/**
 * 间距：GridView 的行列间距，TextView 的图文间距
 */
public class AutoGap extends AutoAttr {

    public AutoGap(int pxVal, int baseWidth, int baseHeight) {
        super(pxVal, baseWidth, baseHeight);
    }

    @Override
    protected int attrVal() {
        return Attrs.GAP;
    }

    @Override
    protected boolean defaultBaseWidth() {
        return true;
    }

    @Override
    protected void execute(View view, int val) {
        if (view instanceof GridView) {
            ((GridView) view).setHorizontalSpacing(val);
            ((GridView) view).setVerticalSpacing(val);
        } else if (view instanceof TextView) {
            ((TextView) view).setCompoundDrawablePadding(val);
        }
    }
}
