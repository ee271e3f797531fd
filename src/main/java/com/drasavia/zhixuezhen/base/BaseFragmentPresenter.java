/*
 * Serves as the base for presenters bound to one fragment: lifecycle hooks that do nothing until
 * overridden, toast methods that each build a ToastHelper on the fragment's current activity, a
 * progress dialog made on first use, and routing of errors. Each handle from newTaskHandle has its
 * CancellationTokenSource recorded, and stopAll cancels every recorded source. Subclasses must
 * supply getLayoutId and setupViews.
 */
package com.drasavia.zhixuezhen.base;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import bolts.CancellationToken;
import bolts.CancellationTokenSource;
import com.drasavia.res.StringRes;
import com.drasavia.uibase.progress.ProgressIndicator;
import com.drasavia.uibase.progress.ProgressIndicatorDialog;
import com.drasavia.uibase.toast.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragmentPresenter implements ProgressIndicator,com.drasavia.uibase.toast.ToastView,org.cybelix.error.ErrorHandler {
    private final Fragment fragment;
    private final org.cybelix.error.ErrorHandler errorHandler;
    /**
     * Grows by one per newTaskHandle; stopAll cancels the entries but leaves them in the list.
     */
    private final List<CancellationTokenSource> subscriptions = new ArrayList<>();

    /**
     * Created on the first showProgress and set to null on dismiss, so the next showProgress
     * builds a fresh dialog.
     */
    private ProgressIndicator loadingDialog;

    public BaseFragmentPresenter(Fragment fragment) {
        this.fragment = fragment;
        // With no handler here, handleError falls back to an error toast.
        errorHandler = null;
    }

    public BaseFragmentPresenter(Fragment fragment, org.cybelix.error.ErrorHandler errorHandler) {
        this.fragment = fragment;
        this.errorHandler = errorHandler;
    }

    /**
     * The BaseFragment acts as both the fragment and the error handler.
     */
    public BaseFragmentPresenter(BaseFragment baseFragment) {
        this(baseFragment, baseFragment);
    }

    public Fragment getFragment() {
        return fragment;
    }

    /**
     * Null while the fragment is not attached, and the toast and loading methods use it directly.
     */
    public FragmentActivity getActivity() {
        return fragment.getActivity();
    }


    public void stopAll() {
        for (CancellationTokenSource f : subscriptions) {
            f.cancel();
        }
    }

    public abstract int getLayoutId();

    public void onStart() {

    }

    public void onStop() {

    }

    public void onDestroyView() {

    }

    public void onDestroy() {

    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void onResume() {

    }

    public void onPause() {

    }

    public abstract void setupViews(View contentView);

    @Override
    public void showToast(CharSequence text, int duration) {
        new ToastHelper(getActivity()).showToast(text, duration);
    }

    @Override
    public void showToast(CharSequence text) {
        new ToastHelper(getActivity()).showToast(text);
    }

    @Override
    public void showErrorToast(CharSequence text) {
        new ToastHelper(getActivity()).showErrorToast(text);
    }

    @Override
    public void showSuccessToast(CharSequence text) {
        new ToastHelper(getActivity()).showSuccessToast(text);
    }

    @Override
    public void showToast(int resId) {
        new ToastHelper(getActivity()).showToast(resId);
    }

    @Override
    public void showSuccessToast(int resId) {
        new ToastHelper(getActivity()).showSuccessToast(resId);
    }

    @Override
    public void showErrorToast(int resId) {
        new ToastHelper(getActivity()).showErrorToast(resId);
    }

    @Override
    public void showProgress(CharSequence message, boolean cancelable) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressIndicatorDialog(getActivity());
        }
        loadingDialog.showProgress(message, cancelable);
    }

    @Override
    public void dismiss() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    public void showLoading() {
        // Shows the loading string in a dialog the user can cancel.
        showProgress(getActivity().getString(StringRes.loading), true);
    }

    public void showLoading(boolean cancelable) {
        showProgress(getActivity().getString(StringRes.loading), cancelable);
    }

    @Override
    public void handleError(Exception exception) {
        // A null exception is ignored; otherwise the handler given at construction receives it, or
        // an error toast shows its message.
        if (exception != null) {
            if (errorHandler != null) {
                errorHandler.handleError(exception);
            } else {
                showErrorToast(exception.getMessage());
            }
        }
    }

    // Handles created here are stopped by stopAll()
    public CancellationToken newTaskHandle() {
        CancellationTokenSource f = new CancellationTokenSource();
        subscriptions.add(f);
        return f.getToken();
    }

}
