/*
 * Scales a maximum width and applies it to text and image views; defaultBaseWidth reports true, as
 * for the other horizontal attributes here.
 */
package com.zhy.autolayout.attr;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 最大宽度
 */
public class AutoMaxWidth extends AutoAttr {

    public AutoMaxWidth(int pxVal, int baseWidth, int baseHeight) {
        super(pxVal, baseWidth, baseHeight);
    }

    @Override
    protected int attrVal() {
        return Attrs.MAX_WIDTH;
    }

    @Override
    protected boolean defaultBaseWidth() {
        return true;
    }

    @Override
    protected void execute(View view, int val) {
        // View itself has no max-width setter, so only TextView and ImageView are handled; any
        // other view is left unchanged.
        if (view instanceof TextView) {
            ((TextView) view).setMaxWidth(val);
        } else if (view instanceof ImageView) {
            ((ImageView) view).setMaxWidth(val);
        }
    }
}
