/*
 * Keeps the left and right title bar containers equally wide by widening the narrower one whenever
 * either is laid out.
 */
package com.drasavia.uibase.iosliketitlebar;

import android.view.View;
import android.view.ViewGroup;

/**
 * 保持左右两侧容器宽度一致
 */
public class LayoutChangeListener implements View.OnLayoutChangeListener {
    private final ViewGroup leftView;
    private final ViewGroup rightView;

    public LayoutChangeListener(ViewGroup leftView, ViewGroup rightView) {
        this.leftView = leftView;
        this.rightView = rightView;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        matchWidths(leftView, rightView);
    }

    private void matchWidths(View left, View right) {
        int w = left.getWidth();
        int w2 = right.getWidth();
        // A zero width on either side, as before the first layout, skips matching.
        if (w == 0 || w2 == 0) {
            return;
        }

        // Stopping once the widths agree ends the cycle, since each requestLayout below triggers
        // this listener again.
        if (w == w2) {
            return;
        }

        // Widths only grow: with left at 96 and right at 240, left is fixed at 240 px.
        if (w < w2){
            left.getLayoutParams().width = w2;
        }else{
            right.getLayoutParams().width = w;
        }

        left.requestLayout();
        right.requestLayout();
    }
}
