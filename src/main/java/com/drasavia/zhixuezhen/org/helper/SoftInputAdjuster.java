/*
 * Reports the soft keyboard appearing and disappearing by watching the content view's layout
 * passes. The constructor switches the window to resize mode and forces portrait. startListening
 * and stopListening add and remove one shared layout listener. That listener derives the keyboard
 * height from the visible frame and notifies the KeyboardListener when the height changes.
 */
package com.drasavia.zhixuezhen.org.helper;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

/**
 * 实现键盘弹出时输入左边随着键盘上移
 */
public class SoftInputAdjuster {

    private Activity activity;
    /**
     * Captured once in the constructor and never updated.
     */
    private int screenHeight;
    private int lastKeyboardHeight = 0;
    private KeyboardListener listener;

    public SoftInputAdjuster(Activity activity) {
        this.activity = activity;
        screenHeight = activity.getResources().getDisplayMetrics().heightPixels;

        //软键盘弹出时调整窗口大小
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        //锁定屏幕方向
        int currentOrientation = activity.getRequestedOrientation();
        if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void startListening() {
        activity.findViewById(android.R.id.content).getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void stopListening() {
        activity.findViewById(android.R.id.content).getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {

            Rect r = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

            // Height is the gap below the visible frame, e.g. screen 1920 and frame bottom 1100
            // give 820; closing the keyboard brings it back toward 0.
            int keyboardHeight = screenHeight - r.bottom;
            if (keyboardHeight != lastKeyboardHeight) {
                // Any rise reports the new height as shown. Any fall, even a partial one from 820
                // to 700, reports the previous height, 820, as hidden.
                if (keyboardHeight > lastKeyboardHeight) {
                    //显示
                    if (listener != null) {
                        listener.onKeyboardShown(keyboardHeight);
                    }
                } else {
                    //隐藏
                    if (listener != null) {
                        listener.onKeyboardHidden(lastKeyboardHeight);
                    }
                }
            }

            // Updated even with no listener set, so a listener added later gets no replay of the
            // current state.
            lastKeyboardHeight = keyboardHeight;
        }
    };

    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public interface KeyboardListener {

        void onKeyboardShown(int height);

        void onKeyboardHidden(int height);
    }
}
