/*
 * Scales a corner radius and applies it to the view's background when that background is a
 * GradientDrawable; defaultBaseWidth reports true.
 */
package com.zhy.autolayout.attr;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * 背景圆角半径（shape 背景）
 */
public class AutoRadius extends AutoAttr {

    public AutoRadius(int pxVal, int baseWidth, int baseHeight) {
        super(pxVal, baseWidth, baseHeight);
    }

    @Override
    protected int attrVal() {
        return Attrs.RADIUS;
    }

    @Override
    protected boolean defaultBaseWidth() {
        return true;
    }

    @Override
    protected void execute(View view, int val) {
        Drawable background = view.getBackground();
        // Other drawables have no corner radius and are skipped; mutate() gives this view its own
        // drawable state, so views sharing the same background resource keep their radius.
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background.mutate()).setCornerRadius(val);
        }
    }
}
