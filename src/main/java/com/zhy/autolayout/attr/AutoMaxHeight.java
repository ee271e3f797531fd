/*
 * Scales a maximum height and applies it to text and image views; defaultBaseWidth reports false,
 * as for the other vertical attributes here.
 */
package com.zhy.autolayout.attr;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 最大高度
 */
public class AutoMaxHeight extends AutoAttr {

    public AutoMaxHeight(int pxVal, int baseWidth, int baseHeight) {
        super(pxVal, baseWidth, baseHeight);
    }

    @Override
    protected int attrVal() {
        return Attrs.MAX_HEIGHT;
    }

    @Override
    protected boolean defaultBaseWidth() {
        return false;
    }

    @Override
    protected void execute(View view, int val) {
        // View itself has no max-height setter, so only TextView and ImageView are handled; any
        // other view is left as it is.
        if (view instanceof TextView) {
            ((TextView) view).setMaxHeight(val);
        } else if (view instanceof ImageView) {
            ((ImageView) view).setMaxHeight(val);
        }
    }
}
