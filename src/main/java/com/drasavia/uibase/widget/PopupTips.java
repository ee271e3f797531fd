/*
 * Shows a message in a PopupWindow centered over the activity window, using the same rounded view
 * as ToastHelper.messageView. A delayed task dismisses it after SHOW_DURATION and a tap dismisses
 * it sooner.
 */
package com.drasavia.uibase.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drasavia.uibase.toast.ToastHelper;

/**
 * 在页面中央弹出的提示，显示一段时间后自动消失，点击也会消失。
 */
public class PopupTips {

    /**
     * Milliseconds before the popup dismisses itself.
     */
    private static final long SHOW_DURATION = 2000L;

    private final Activity activity;

    public PopupTips(Activity activity) {
        this.activity = activity;
    }

    public void showMessage(CharSequence message) {
        // Skips showing while the activity is finishing.
        if (activity.isFinishing()) {
            return;
        }
        TextView textView = ToastHelper.messageView(activity, message, 0xcc000000);
        // Caps the width at 80% of the screen, e.g. 864px on a 1080px screen, so long text wraps.
        textView.setMaxWidth((int) (activity.getResources().getDisplayMetrics().widthPixels * 0.8f));

        final PopupWindow popupWindow = new PopupWindow(textView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // The decor view only serves as the window token for showAtLocation.
        View anchor = activity.getWindow().getDecorView();
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        textView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checks first, because a tap or the activity finishing may have ended the popup
                // already.
                if (popupWindow.isShowing() && !activity.isFinishing()) {
                    popupWindow.dismiss();
                }
            }
        }, SHOW_DURATION);
    }
}
