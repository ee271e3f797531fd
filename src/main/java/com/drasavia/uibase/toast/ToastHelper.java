/*
 * Shows toasts from a Context: plain ones use Toast.makeText, while success and error toasts use a
 * rounded, centered text view from messageView. Overloads that take a resource id load the string
 * and call the CharSequence version, so subclasses that override those methods also change the
 * resource paths. messageView is static and is also used by PopupTips.
 */
package com.drasavia.uibase.toast;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 弹出Toast。普通Toast使用系统样式，成功和失败的Toast居中显示，以背景色区分。
 */
public class ToastHelper implements ToastView {

    /**
     * ARGB backgrounds given to showColored for success and error toasts.
     */
    protected static final int COLOR_SUCCESS = 0xdd2e7d32;
    protected static final int COLOR_ERROR = 0xddd32f2f;

    private final Context context;

    public ToastHelper(Context context) {
        this.context = context;
    }

    @Override
    public void showToast(CharSequence text, int duration) {
        // The system style; duration is Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
        Toast.makeText(context, text, duration).show();
    }

    @Override
    public void showToast(CharSequence text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    @Override
    public void showErrorToast(CharSequence text) {
        // Errors stay LENGTH_LONG while success toasts use LENGTH_SHORT.
        showColored(text, Toast.LENGTH_LONG, COLOR_ERROR);
    }

    @Override
    public void showSuccessToast(CharSequence text) {
        showColored(text, Toast.LENGTH_SHORT, COLOR_SUCCESS);
    }

    @Override
    public void showToast(int resId) {
        // Calls the overridable CharSequence method, so a subclass such as DefaultMessageBox can
        // filter the text.
        showToast(context.getString(resId));
    }

    @Override
    public void showSuccessToast(int resId) {
        showSuccessToast(context.getString(resId));
    }

    @Override
    public void showErrorToast(int resId) {
        showErrorToast(context.getString(resId));
    }

    protected Context getContext() {
        return context;
    }

    /**
     * 居中显示的圆角Toast
     *
     * @param backgroundColor 背景色的ARGB值
     */
    protected void showColored(CharSequence text, int duration, int backgroundColor) {
        // A Toast built with the constructor needs setView before show.
        Toast toast = new Toast(context);
        toast.setView(messageView(context, text, backgroundColor));
        toast.setDuration(duration);
        // Centers the toast on screen instead of the default bottom position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 圆角背景、白色居中文字的提示视图，也用于 {@link com.drasavia.uibase.widget.PopupTips}
     *
     * @param backgroundColor 背景色的ARGB值
     */
    public static TextView messageView(Context context, CharSequence text, int backgroundColor) {
        // Sizes are in dp and are converted to pixels; at density 2 the radius is 12px and the
        // padding 40px by 24px.
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        background.setCornerRadius(6 * density);

        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(0xffffffff);
        // Size in sp so it follows the user's font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setGravity(Gravity.CENTER);
        int paddingH = (int) (20 * density);
        int paddingV = (int) (12 * density);
        textView.setPadding(paddingH, paddingV, paddingH, paddingV);
        textView.setBackground(background);
        return textView;
    }
}
