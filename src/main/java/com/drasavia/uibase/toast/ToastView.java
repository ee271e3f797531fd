/*
 * Methods for showing plain, success and error toasts, from text or from a string resource id.
 */
package com.drasavia.uibase.toast;

/**
 * 可以弹出普通、成功、失败三种Toast的界面
 */
public interface ToastView {

    /**
     * duration is passed to the toast as Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    void showToast(CharSequence text, int duration);

    void showToast(CharSequence text);

    void showErrorToast(CharSequence text);

    void showSuccessToast(CharSequence text);

    void showToast(int resId);

    void showSuccessToast(int resId);

    void showErrorToast(int resId);
}
