/*
 * Scales a text size for text views; defaultBaseWidth reports false, so it is grouped with the
 * vertical attributes here.
 */
package com.zhy.autolayout.attr;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * 文字大小
 */
public class AutoTextSize extends AutoAttr {

    public AutoTextSize(int pxVal, int baseWidth, int baseHeight) {
        super(pxVal, baseWidth, baseHeight);
    }

    @Override
    protected int attrVal() {
        return Attrs.TEXTSIZE;
    }

    @Override
    protected boolean defaultBaseWidth() {
        return false;
    }

    @Override
    protected void execute(View view, int val) {
        // Non-text views are skipped; for a TextView the size is set in COMPLEX_UNIT_PX, so the
        // scaled pixels are used as they are, with no further sp scaling.
        if (!(view instanceof TextView)) {
            return;
        }
        ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, val);
    }
}
