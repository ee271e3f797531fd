/*
 * The constructor is private, so instances come only from PopupBuilder, which collects a context
 * and a content view before create(); the window sizes itself to its content in both directions.
 */
package com.drasavia.zhixuezhen.org.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Popup that wraps a given content view. It closes on an outside tap or the back key.
 */
public class CommonPopupWindow extends PopupWindow {

    private CommonPopupWindow(Context context, View contentView) {
        super(context);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup receives key events, so the back key closes it; while it is open,
        // input to the window underneath is blocked.
        setFocusable(true);
        setOutsideTouchable(true);
        // A background is needed for outside taps to dismiss the popup on older platforms.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Shows the popup below the anchor, aligned with its left edge.
     */
    public void showAt(View anchor) {
        // Uses zero offsets from the anchor.
        showAsDropDown(anchor);
    }

    public static class PopupBuilder {

        private final Context context;
        private View view;

        public PopupBuilder(Context context) {
            this.context = context;
        }

        public PopupBuilder setView(View view) {
            // Returns the builder so that calls can be chained.
            this.view = view;
            return this;
        }

        public CommonPopupWindow create() {
            return new CommonPopupWindow(context, view);
        }
    }
}
