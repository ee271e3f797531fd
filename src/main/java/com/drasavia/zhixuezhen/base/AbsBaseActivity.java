/*
 * Base activity that wraps each subclass layout under a title bar built in code and adds message
 * popups, one reusable progress dialog, permission requests routed through a helper, and runnables
 * that are skipped once the activity is destroyed. onCreate builds the title bar, whose callbacks
 * forward to overridable hooks, and inflates getLayoutId(). setContentWithTitleBar then stacks
 * both views, applies title bar and status bar settings, sets the content view and calls
 * onLayoutCreated. onDestroy sets the flag that the run helpers check and cancels every token
 * source handed out by newCancellableTask.
 */
package com.drasavia.zhixuezhen.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import bolts.CancellationToken;
import bolts.CancellationTokenSource;
import bolts.Continuation;
import bolts.Task;
import com.drasavia.uibase.iosliketitlebar.IOSLikeTitleBar;
import com.drasavia.uibase.iosliketitlebar.TitleBarCallback;
import com.drasavia.uibase.message.DefaultMessageBox;
import com.drasavia.uibase.message.MessageBox;
import com.drasavia.uibase.progress.ProgressIndicator;
import com.drasavia.uibase.progress.ProgressIndicatorDialog;
import com.drasavia.zhixuezhen.thirdparty.StatusBarHelper;
import org.cybelix.android.util.PermissionHelper;
import org.cybelix.error.ErrorHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 基础Activity类
 */
public abstract class AbsBaseActivity extends AppCompatActivity implements ProgressIndicator, MessageBox, ErrorHandler {

    /** 权限请求码 */
    private static final int PERMISSION_REQUEST_CODE = 0x2017;
    /** 标题栏 */
    private IOSLikeTitleBar titleBar;
    /** 加载对话框 */
    private ProgressIndicator loadingDialog;
    /** 权限请求回调 */
    private PermissionHelper permissionHelper;
    /** Activity是否已销毁 */
    private boolean destroyed;
    /** 异步任务列表 */
    private List<CancellationTokenSource> tasks = new ArrayList<>(8);

    // Lifecycle methods

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen pages hide the status bar before any view is built.
        if (isFullScreen()) {
            // isFullScreen is read only here, so overriding it has an effect only if the value is
            // already known at creation.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // The title bar is created in code rather than taken from the layout; its callbacks let
        // subclasses fill the left, right and center areas and choose the background.
        titleBar = new IOSLikeTitleBar(this);
        titleBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        titleBar.setTitleBarCallback(new TitleBarCallback() {
            @Override
            public void onCreateLeftView(ViewGroup targetView, IOSLikeTitleBar titleBar) {
                onTitleBarLeft(targetView);
            }

            @Override
            public void onCreateRightView(ViewGroup targetView, IOSLikeTitleBar titleBar) {
                onTitleBarRight(targetView);
            }

            @Override
            public void onCreateCenterView(ViewGroup targetView, IOSLikeTitleBar titleBar) {
                onTitleBarCenter(targetView);
            }

            @Override
            public int getBackgroundColor() {
                return getTitleBarColor();
            }
        });
        // Inflating with a null parent drops the layout root's own layout params, so the next line
        // gives it MATCH_PARENT params for the vertical LinearLayout.
        View layoutView = View.inflate(this, getLayoutId(), null);
        layoutView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Subclass onLayoutCreated runs inside this call, after setContentView, so it executes
        // during onCreate.
        setContentWithTitleBar(titleBar, layoutView);
    }

    @Override
    protected void onDestroy() {
        // 标记Activity已销毁，并取消所有任务
        destroyed = true;
        // destroyed is already true at this point, so runIfAlive-style callbacks that fire later
        // skip their Runnable. Every object registered by newCancellableTask gets cancel() before
        // super.onDestroy. The list is never emptied.
        for (CancellationTokenSource task : tasks) {
            task.cancel();
        }
        super.onDestroy();
    }

    // Permissions related methods

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 如果权限回调存在并且请求码相符，则调用权限回调否则正常执行父类方法
        if (requestCode == PERMISSION_REQUEST_CODE && permissionHelper != null) {
            // permissionHelper is replaced on every requestPermissionsWithCallback call, so only
            // the latest request's callback receives the result; other request codes, or results
            // before any request, go to super.
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 请求权限
     * @param permissions 权限列表
     * @param callback 权限回调
     */
    public void requestPermissionsWithCallback(String[] permissions, PermissionHelper.ResultCallback callback) {
        // The delegate checks and requests with ActivityCompat against this activity, and the
        // request goes out with PERMISSION_REQUEST_CODE so onRequestPermissionsResult routes the
        // answer back to this helper.
        permissionHelper = new PermissionHelper(new PermissionHelper.PermissionDelegate() {
            @Override
            public boolean isPermissionGranted(String permission) {
                return ActivityCompat.checkSelfPermission(AbsBaseActivity.this, permission) == PackageManager.PERMISSION_GRANTED;
            }
            @Override
            public void requestPermissions(int requestCode, String[] permissions) {
                ActivityCompat.requestPermissions(AbsBaseActivity.this, permissions, requestCode);
            }
        }, callback);
        permissionHelper.requestPermissions(PERMISSION_REQUEST_CODE, permissions);
    }

    /**
     * 显示软键盘
     * @param focusedView 聚焦View
     */
    public void showSoftKeyboard(View focusedView) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The input method acts on the view that holds focus, so callers pass the focused view.
        imm.showSoftInput(focusedView, InputMethodManager.SHOW_FORCED);
    }

    // error handler

    @Override
    public void handleError(Exception e) {
        // 显示异常信息
        if (e != null) {
            // A null exception shows nothing; a non-null one shows its message, which may itself
            // be null.
            showError(e.getMessage());
        }
    }

    // Message pop-up methods

    @Override
    public void showMessage(CharSequence text, int duration) {
        // Each message method builds a new DefaultMessageBox bound to this activity; no box is
        // kept between calls.
        new DefaultMessageBox(this).showMessage(text, duration);
    }

    @Override
    public void showToast(CharSequence text) {
        new DefaultMessageBox(this).showToast(text);
    }

    @Override
    public void showError(CharSequence text) {
        new DefaultMessageBox(this).showError(text);
    }

    @Override
    public void showWarning(CharSequence text) {
        new DefaultMessageBox(this).showWarning(text);
    }

    @Override
    public void showInfoRes(int infoTextResId) {
        new DefaultMessageBox(this).showInfoRes(infoTextResId);
    }

    @Override
    public void showWarningRes(int warningTextResId) {
        new DefaultMessageBox(this).showWarningRes(warningTextResId);
    }

    @Override
    public void showToastRes(int infoTextResId) {
        new DefaultMessageBox(this).showToastRes(infoTextResId);
    }

    // Loading indicator related methods

    /** 显示带有默认文本的加载提示对话框 */
    public void showLoading() {
        // Not cancelable here, unlike BaseActivityDelegate.showLoading, which passes true.
        showLoadingWithText(getString(com.drasavia.R.string.loading));
    }

    /**
     * 显示默认加载文本的加载对话框
     * @param cancelable 是否可以取消，用户按Back键或按对话框外部后对话框是否可以关闭
     */
    public void showLoadingDialog(boolean cancelable) {
        showProgress(getString(com.drasavia.R.string.loading), cancelable);
    }

    /**
     * 显示带有指定文本的加载提示对话框
     * @param text 提示文字
     */
    public void showLoadingWithText(CharSequence text) {
        showProgress(text, false);
    }

    @Override
    public void showProgress(CharSequence text, boolean cancelable) {
        // One dialog is reused, so repeated showProgress calls update the same indicator instead
        // of stacking new ones.
        if (loadingDialog == null) {
            loadingDialog = new ProgressIndicatorDialog(this);
        }
        loadingDialog.showProgress(text, cancelable);
    }

    @Override
    public void dismiss() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // Clearing the reference makes the next showProgress build a fresh dialog; calling dismiss
        // with no dialog is a no-op.
        loadingDialog = null;
    }

    // delay runnable implementations

    /**
     * 延迟执行，延迟完成后如果Activity尚未销毁则执行指定Runnable
     * @param delayMills 延迟时间，单位为毫秒
     * @param callback 要执行的回调
     */
    public void runDelayedIfAlive(long delayMills, final Runnable callback) {
        // destroyed is checked when the delay ends, not when it is scheduled; onDestroy does not
        // cancel the delay, it only makes the continuation skip the Runnable.
        Task.delay(delayMills).continueWith(new Continuation<Void, Object>() {
            @Override
            public Object then(Task<Void> task) throws Exception {
                if (!destroyed) {
                    callback.run();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * 延迟执行，延迟完成后如果Activity尚未销毁执行指定Runnable
     * @param delayMills 延迟时间，单位为毫秒
     * @param callback 要执行的回调
     */
    public void runDelayedIfAliveOnExecutor(long delayMills, final Runnable callback) {
        // Same as runDelayedIfAlive, but the Runnable runs on the Bolts background executor, so it
        // must not touch views.
        Task.delay(delayMills).continueWith(new Continuation<Void, Object>() {
            @Override
            public Object then(Task<Void> task) throws Exception {
                if (!destroyed) {
                    callback.run();
                }
                return null;
            }
        }, Task.BACKGROUND_EXECUTOR);
    }

    /**
     * 如果Activity没有销毁则执行指定Runnable
     * @param callback 要执行的回调
     */
    public void runIfAlive(final Runnable callback) {
        // callInBackground runs the Runnable on a background thread; runIfAliveOnExecutor is the
        // variant that runs it on the UI thread.
        Task.callInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                if (!destroyed) {
                    callback.run();
                }
                return null;
            }
        });
    }

    /**
     * 如果Activity没有销毁则通过指定Executor执行指定Runnable
     * @param callback 要执行的回调
     */
    public void runIfAliveOnExecutor(final Runnable callback) {
        // The Runnable runs through the UI thread executor, so it may update views.
        Task.call(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                if (!destroyed) {
                    callback.run();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * 创建可取消异步任务
     * @return 返回可取消任务对象
     */
    public CancellationToken newCancellableTask() {
        // Registering the source lets onDestroy cancel it; callers pass the token to their tasks
        // and check it there. Each call adds one entry and the list is never cleared.
        CancellationTokenSource task = new CancellationTokenSource();
        tasks.add(task);
        return task.getToken();
    }

    /**
     * 获取状态栏颜色
     * @return 返回颜色int值
     */
    protected int getStatusBarColor() {
        // Defaults to the title bar color, so overriding only getTitleBarColor changes both bars.
        return getTitleBarColor();
    }

    /**
     * 获取标题栏背景颜色
     * @return 返回颜色int值
     */
    protected int getTitleBarColor() {
        // Returns a color resource id, not a resolved ARGB value.
        return com.drasavia.R.color.white;
    }

    /**
     * 设置带有标题栏的布局
     * @param titleBar 设置titleBar
     * @param contentView 设置的布局view
     */
    protected void setContentWithTitleBar(View titleBar, View contentView) {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setBackground(createBackgroundDrawable());
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(titleBar);
        linearLayout.addView(contentView);
        // Returning true consumes touches that reach the content root, so its own onTouchEvent
        // never runs. Children get touches first, so the keyboard hides only when a touch ends on
        // an area no child consumed.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    hideKeyboard(v);
                }
                return true;
            }
        });
        // Title bar visibility and status bar settings are applied before setContentView, and
        // onLayoutCreated receives the wrapping LinearLayout, not the inflated layout.
        setupTitleBar();
        setContentView(linearLayout);
        onLayoutCreated(linearLayout);
    }

    /**
     * 创建背景Drawable。默认白色背景
     * @return 返回背景色Drawable
     */
    protected Drawable createBackgroundDrawable() {
        return new ColorDrawable(Color.WHITE);
    }

    /**
     * 是否需要标题栏
     * @return 如果需要返回true
     */
    protected boolean needsTitleBarInit() {
        return true;
    }

    /**
     * 是否全屏显示（隐藏状态栏），在onCreate中读取
     * @return 如果全屏返回true，默认false
     */
    protected boolean isFullScreen() {
        return false;
    }

    /**
     * 获取标题栏中间显示View资源id
     * @return 返回标题栏中间显示View资源id
     */
    protected int getTitleCenterLayoutId() {
        return com.drasavia.R.layout.default_title_center_view;
    }

    /**
     * 设置标题栏文字
     * @param title 设置的文本
     */
    protected void setTitleText(CharSequence title) {
        // titleBar exists only after onCreate, so calling this earlier throws a
        // NullPointerException.
        titleBar.setTitle(title);
    }

    /**
     * 设置标题（来自BaseFragment的）
     * @param baseFragment baseFragment
     * @param title 设置的标题
     */
    protected void setFragmentTitle(BaseFragment baseFragment, CharSequence title) {
        // The fragment argument is not used; any fragment's title goes straight to the title bar.
        setTitleText(title);
    }

    /**
     * 设置标题栏
     */
    protected void setupTitleBar() {
        // GONE rather than INVISIBLE, so the content takes the full height; refresh runs only for
        // a visible bar.
        if (isTitleBarVisible()) {
            titleBar.setVisibility(View.VISIBLE);
            titleBar.refresh();
        } else {
            titleBar.setVisibility(View.GONE);
        }
        // The status bar is applied whether or not the title bar shows.
        applyStatusBar();
    }

    /**
     * 应用状态栏
     */
    protected void applyStatusBar() {
        // Color first, then setup, then light mode only when requested; nothing here switches
        // light mode back off when useLightStatusBar is false.
        StatusBarHelper.setColor(this, getStatusBarColor());
        StatusBarHelper.setup(this);
        if (useLightStatusBar()) {
            StatusBarHelper.setLightMode(this);
        }
    }

    /**
     * 是否需要显示标题栏
     * @return 是否需要显示标题栏，默认显示标题栏
     */
    protected boolean isTitleBarVisible() {
        return true;
    }

    /**
     * 隐藏软键盘
     * @param focusedView 聚焦View
     */
    protected void hideKeyboard(View focusedView) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding uses the view's window token, so any attached view in this window works, not only
        // the focused one.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 设置adapterView的emptyView
     * @param adapterView adapterView
     * @param emptyView emptyView
     */
    protected void setAdapterEmptyView(AdapterView adapterView, View emptyView) {
        View oldEmptyView = adapterView.getEmptyView();
        // The empty view is added to the adapter view's parent with MATCH_PARENT params, so that
        // parent must be a ViewGroup or the cast throws; an earlier empty view is removed from the
        // same parent first.
        ViewGroup parent = (ViewGroup) adapterView.getParent();
        if (oldEmptyView != null) {
            parent.removeView(oldEmptyView);
        }
        parent.addView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adapterView.setEmptyView(emptyView);
    }

    // Click related methods

    /**
     * 通过资源id设置点击事件
     * @param idsVarArgs Ids
     */
    protected final void setOnClickListenerByIds(int... idsVarArgs) {
        // A null array is ignored, and ids not found give null views, which setOnClickListeners
        // skips.
        if (idsVarArgs == null) {
            return;
        }
        for (int id : idsVarArgs) {
            View view = findView(id);
            setOnClickListeners(view);
        }
    }

    /**
     * 设置点击事件
     * @param viewVarArgs Views
     */
    protected final void setOnClickListeners(View... viewVarArgs) {
        if (viewVarArgs == null) {
            return;
        }
        for (View view : viewVarArgs) {
            // Listeners are set only when the activity itself implements View.OnClickListener;
            // otherwise the call does nothing.
            if (view != null && this instanceof View.OnClickListener) {
                view.setOnClickListener((View.OnClickListener) this);
            }
        }
    }

    /**
     * 通过资源id查找并返回View
     * @param id 查找View的id
     * @param <T> View类型
     * @return 返回获取到的view
     */
    protected final <T extends View> T findView(int id) {
        // T is inferred at the call site, so assigning the result to the wrong view type throws
        // ClassCastException there.
        return findViewById(id);
    }

    /**
     * 通过view从该View下查找一个view
     * @param parentView 父View
     * @param id 要查找的View资源id
     * @return 返回View
     */
    protected final <T extends View> T findViewIn(View parentView, int id) {
        return parentView.findViewById(id);
    }

    // View related methods

    /**
     * 获取布局id
     * @return 布局id
     */
    protected abstract int getLayoutId();

    /**
     * 布局创建完成时调用的方法
     * @param contentView contentView
     */
    protected abstract void onLayoutCreated(View contentView);

    /**
     * titleBar Left点击
     * @param targetView 点击的titleBar View
     */
    protected void onTitleBarLeft(ViewGroup targetView) {

    }

    /**
     * titleBar Right点击
     * @param targetView 点击的titleBar View
     */
    protected void onTitleBarRight(ViewGroup targetView) {

    }

    /**
     * titleBar Center点击
     * @param targetView 点击的titleBar View
     */
    protected void onTitleBarCenter(ViewGroup targetView) {

    }

    /**
     * 是否使用亮色的状态栏
     * @return 是否使用亮色的状态栏，默认false
     */
    protected boolean useLightStatusBar() {
        return false;
    }

    // getter methods

    /**
     * 获取标题栏
     * @return 返回标题栏
     */
    public IOSLikeTitleBar getTitleBar() {
        return titleBar;
    }

    /**
     * Activity是否销毁
     * @return 是否销毁
     */
    public boolean isActivityDestroyed() {
        return destroyed;
    }
}
