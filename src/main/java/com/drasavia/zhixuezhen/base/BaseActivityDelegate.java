/*
 * Carries part of an activity's logic: message popups, one reusable progress dialog, a registry of
 * cancellable tokens and error routing, all bound to the given Activity. Subclasses supply a
 * layout id and onViewReady. The lifecycle methods and handleActivityResult are empty hooks for
 * the host activity to call. cancelAllTasks is the only place tokens are cancelled, and nothing in
 * this class calls it, so the owner must.
 */
package com.drasavia.zhixuezhen.base;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import bolts.CancellationToken;
import bolts.CancellationTokenSource;
import com.drasavia.uibase.message.DefaultMessageBox;
import com.drasavia.uibase.message.MessageBox;
import com.drasavia.uibase.progress.ProgressIndicator;
import com.drasavia.uibase.progress.ProgressIndicatorDialog;
import org.cybelix.error.ErrorHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity代理类，承担部分Activity逻辑。
 */
public abstract class BaseActivityDelegate implements ProgressIndicator, MessageBox, ErrorHandler {

    private final Activity activity;
    /**
     * May be null, in which case handleError falls back to showError.
     */
    private final ErrorHandler errorHandler;
    private ProgressIndicator loadingDialog;
    private final List<CancellationTokenSource> tasks = new ArrayList<>();

    /**
     * 构造方法
     * @param activity 对应的Activity。
     */
    public BaseActivityDelegate(Activity activity) {
        this.activity = activity;
        // With no handler, handleError falls back to showError with the exception message.
        this.errorHandler = null;
    }

    /**
     * 构造方法
     * @param activity 对应的Activity
     * @param errorHandler 异常处理
     */
    public BaseActivityDelegate(Activity activity, ErrorHandler errorHandler) {
        this.activity = activity;
        this.errorHandler = errorHandler;
    }

    /**
     * 构造方法，activity类型为{@link AbsBaseActivity}
     * @param activity Activity类型为AbsBaseActivity
     */
    public BaseActivityDelegate(AbsBaseActivity activity) {
        // The activity serves as both host and error handler, so errors go to its handleError.
        this(activity, activity);
    }

    /**
     * 取消所有异步任务。
     */
    public void cancelAllTasks() {
        // Sources are cancelled but kept in the list, and tokens created afterwards are not
        // affected.
        for (CancellationTokenSource task : tasks) {
            task.cancel();
        }
    }

    // MessageBox implementations

    @Override
    public void showMessage(CharSequence text, int duration) {
        // Each message method builds a new DefaultMessageBox bound to the held activity.
        new DefaultMessageBox(activity).showMessage(text, duration);
    }

    @Override
    public void showToast(CharSequence text) {
        new DefaultMessageBox(activity).showToast(text);
    }

    @Override
    public void showError(CharSequence text) {
        new DefaultMessageBox(activity).showError(text);
    }

    @Override
    public void showWarning(CharSequence text) {
        new DefaultMessageBox(activity).showWarning(text);
    }

    @Override
    public void showInfoRes(int infoTextResId) {
        new DefaultMessageBox(activity).showInfoRes(infoTextResId);
    }

    @Override
    public void showWarningRes(int warningTextResId) {
        new DefaultMessageBox(activity).showWarningRes(warningTextResId);
    }

    @Override
    public void showToastRes(int infoTextResId) {
        new DefaultMessageBox(activity).showToastRes(infoTextResId);
    }

    @Override
    public void showProgress(CharSequence text, boolean cancellable) {
        // Same lazy single-dialog pattern as the activity: one dialog is reused until dismiss
        // clears it.
        if (loadingDialog == null) {
            loadingDialog = new ProgressIndicatorDialog(activity);
        }
        loadingDialog.showProgress(text, cancellable);
    }

    @Override
    public void dismiss() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // Clearing the reference makes the next showProgress build a new dialog; calling dismiss
        // with no dialog is a no-op.
        loadingDialog = null;
    }

    /**
     * 显示默认加载文本的加载对话框，对话框可取消。
     */
    public void showLoading() {
        // Cancelable, unlike AbsBaseActivity.showLoading, which passes false.
        showProgress(getString(com.drasavia.R.string.loading), true);
    }

    /**
     * 显示默认加载文本的加载对话框。
     * @param cancellable 用户是否可以取消
     */
    public void showLoadingDialog(boolean cancellable) {
        showProgress(getString(com.drasavia.R.string.loading), cancellable);
    }

    /**
     * 获取Activity
     * @return Activity
     */
    public Activity getActivity() {
        return activity;
    }

    /**
     * 创建可取消异步任务。
     * @return 可取消任务对象
     */
    protected CancellationToken newCancellableTask() {
        CancellationTokenSource task = new CancellationTokenSource();
        // Registered so that cancelAllTasks can cancel it; the list only grows.
        tasks.add(task);
        return task.getToken();
    }

    /**
     * 通过资源id查找并返回View
     * @param id 查找View的id
     * @param <T> View类型
     * @return 返回获取到的view
     */
    protected final <T extends View> T findView(int id) {
        // Searches the activity's whole window, not one subtree.
        return activity.findViewById(id);
    }

    /**
     * 获取资源文件指定资源id的文本。
     * @param id 文本资源id
     * @return 文本
     */
    protected String getString(int id) {
        return activity.getString(id);
    }

    /**
     * 销毁Activity
     */
    protected void finishActivity() {
        activity.finish();
    }

    @Override
    public void handleError(Exception error) {
        // A null error is ignored. With the AbsBaseActivity constructor, errorHandler is that
        // activity, so its handleError shows the message.
        if (error != null) {
            if (errorHandler != null) {
                errorHandler.handleError(error);
            } else {
                showError(error.getMessage());
            }
        }
    }

    /**
     * 获取layoutResource
     * @return 返回layoutResource
     */
    public abstract int getLayoutId();

    /**
     * 界面准备完成时调用
     * @param rootView rootView
     */
    public abstract void onViewReady(View rootView);

    /**
     * 处理Activity的结果回调。
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 数据
     * @return 如果代理类对其做了处理，返回true。否则返回false。
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The default false tells the host that the delegate did not handle the result.
        return false;
    }

    /**
     * 在Activity的onStart中调用
     */
    public void onStart() {

    }

    /**
     * 在Activity的onResume中调用
     */
    public void onResume() {

    }

    /**
     * 在Activity的onPause中调用
     */
    public void onPause() {

    }

    /**
     * 在Activity的onStop中调用
     */
    public void onStop() {

    }

    /**
     * 在Activity的onDestroy中调用
     */
    public void onDestroy() {

    }
}
