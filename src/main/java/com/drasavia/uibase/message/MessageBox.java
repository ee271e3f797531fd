/*
 * Methods for showing a user message from text or from a string resource id.
 */
package com.drasavia.uibase.message;

/**
 * 向用户弹出提示信息
 */
public interface MessageBox {

    /**
     * @param duration Toast.LENGTH_SHORT 或 Toast.LENGTH_LONG
     */
    void showMessage(CharSequence text, int duration);

    void showToast(CharSequence text);

    void showError(CharSequence text);

    void showWarning(CharSequence text);

    /**
     * The int arguments are string resource ids.
     */
    void showInfoRes(int infoTextResId);

    void showWarningRes(int warningTextResId);

    void showToastRes(int infoTextResId);
}
