/*
 * Sends the MessageBox calls to the toast methods inherited from ToastHelper, dropping any null or
 * empty text first. Plain messages use the system toast, errors use the inherited error toast, and
 * warnings use a centered colored toast that lasts LENGTH_LONG. Calls that take a resource id load
 * the string from the context and then go through the same text paths, so the empty check covers
 * them too.
 */
package com.drasavia.uibase.message;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.drasavia.uibase.toast.ToastHelper;

/**
 * 以Toast显示提示信息：普通信息使用系统样式，错误和警告居中显示并以背景色区分。空文本不显示。
 */
public class DefaultMessageBox extends ToastHelper implements MessageBox {

    /**
     * ARGB background for warnings, passed to showColored.
     */
    private static final int COLOR_WARNING = 0xddef6c00;

    public DefaultMessageBox(Context context) {
        super(context);
    }

    @Override
    public void showMessage(CharSequence text, int duration) {
        if (!TextUtils.isEmpty(text)) {
            // Calls the two-argument ToastHelper showToast, which this class does not override, so
            // there is no loop back into showMessage.
            showToast(text, duration);
        }
    }

    @Override
    public void showToast(CharSequence text) {
        // Overriding this also routes the inherited showToast(int) through the empty-text check.
        showMessage(text, Toast.LENGTH_SHORT);
    }

    @Override
    public void showError(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            showErrorToast(text);
        }
    }

    @Override
    public void showWarning(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            showColored(text, Toast.LENGTH_LONG, COLOR_WARNING);
        }
    }

    @Override
    public void showInfoRes(int infoTextResId) {
        // Info from a resource shows for LENGTH_LONG, while showToastRes uses LENGTH_SHORT.
        showMessage(getContext().getString(infoTextResId), Toast.LENGTH_LONG);
    }

    @Override
    public void showWarningRes(int warningTextResId) {
        showWarning(getContext().getString(warningTextResId));
    }

    @Override
    public void showToastRes(int infoTextResId) {
        showToast(getContext().getString(infoTextResId));
    }
}
