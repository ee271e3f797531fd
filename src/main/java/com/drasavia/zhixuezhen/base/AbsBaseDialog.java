/*
 * Base dialog that runs subclass setup hooks in a fixed order, lets subclasses block dismissal,
 * and sizes and positions its window as fractions of the screen. onCreate calls the eight steps in
 * sequence; dismiss asks interceptDismiss first, while dismissWithoutCheck skips that check.
 * setSize computes pixel sizes from display metrics and writes them to the window attributes.
 */
package com.drasavia.zhixuezhen.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.StyleRes;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 基础Dialog
 */
public abstract class AbsBaseDialog extends Dialog {

    /** 父对话框 */
    private AbsBaseDialog parentDialog;

    /**
     * 构造方法
     * @param context 上下文
     */
    public AbsBaseDialog(Context context) {
        // Without an explicit style the dialog uses the CommonDialog theme.
        super(context, com.drasavia.R.style.CommonDialog);
    }

    /**
     * 构造方法
     * @param context 上下文
     * @param style style资源id
     */
    public AbsBaseDialog(Context context, int style) {
        super(context, style);
    }

    /**
     * 构造方法
     * @param context 上下文
     * @param cancelable 是否可以取消
     * @param cancelListener 取消监听器
     */
    protected AbsBaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views are built before listeners are attached, arguments are read after that, and
        // loadData runs last so it can use all three. initArguments receives the onCreate bundle,
        // which is null on first creation.
        onPreInit();
        initViews();
        onPostInit();
        onInitState();
        init();
        initListeners();
        initArguments(savedInstanceState);
        loadData();
    }

    /**
     * 初始化方法，onCreate会按顺序执行下列回调：onPreInit()、initViews()、onPostInit()、onInitState()、init()、initListeners()、initArguments()、loadData()。{@link AbsBaseDialog#onCreate(Bundle)}
     * <p>
     * 初始化前执行的方法
     */
    protected void onPreInit() { }

    /**
     * 初始化View
     */
    protected abstract void initViews();

    /**
     * 初始化方法后执行的方法
     */
    protected void onPostInit() { }

    /**
     * 初始化状态方法后执行的方法
     */
    protected void onInitState() { }

    /**
     * 初始化方法，空实现
     */
    private void init() {

    }

    /**
     * 初始化监听器
     */
    protected abstract void initListeners();

    /**
     * 初始化参数
     * @param savedInstanceState savedInstanceState
     */
    protected abstract void initArguments(Bundle savedInstanceState);

    /**
     * 加载数据
     */
    protected abstract void loadData();

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public void dismiss() {
        // Returning true from interceptDismiss leaves the dialog showing. Dialog.cancel ends in
        // dismiss(), so back presses and outside touches are intercepted too.
        if (interceptDismiss()) {
            return;
        }
        super.dismiss();
    }

    /**
     * 不包含拦截，关闭Dialog
     */
    public void dismissWithoutCheck() {
        // Bypasses interceptDismiss, letting a subclass close the dialog after its own intercept
        // logic has finished.
        super.dismiss();
    }

    /**
     * 拦截关闭，默认不拦截。用于关闭Dialog前处理一些事情
     * @return 关闭前是否拦截关闭
     */
    protected boolean interceptDismiss() {
        return false;
    }

    /**
     * 获取父Dialog
     * @return 返回父Dialog
     */
    public AbsBaseDialog getParentDialog() {
        return parentDialog;
    }

    /**
     * @param widthPercent 宽
     * @param heightPercent 高
     * @param gravity gravity
     */
    public void setSizeAndGravity(float widthPercent, float heightPercent, int gravity) {
        // Always passes true, so a touch outside dismisses the dialog.
        setSize(widthPercent, heightPercent, gravity, true);
    }

    /**
     * @param widthRatio 宽
     * @param heightRatio 高
     */
    public void setSizeCentered(float widthRatio, float heightRatio) {
        setSize(widthRatio, heightRatio, Gravity.CENTER, true);
    }

    /**
     * 设置Dialog大小
     * @param widthRatio width占屏幕宽度的百分比 <= 0表示使用当前宽度
     * @param heightRatio height占屏幕高度的百分比 <= 0表示使用当前高度
     * @param gravity gravity.
     * @param dismissWhenClickOutside dismiss when click outside.
     */
    public void setSize(float widthRatio, float heightRatio, int gravity, boolean dismissWhenClickOutside) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        // Gravity 0 means NO_GRAVITY, which is treated as centered.
        if (gravity == 0) {
            window.setGravity(Gravity.CENTER);
        } else {
            window.setGravity(gravity);
        }
        // A transparent window background leaves the dialog's own layout to define the visible
        // edges.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(dismissWhenClickOutside);
        // Sizes are ratios of the screen, truncated by the int cast; for example 0.8 × 1080 px
        // gives 864. A ratio ≤ 0 keeps the current value, and ratios above 1 are not clamped.
        if (widthRatio > 0) {
            lp.width = (int) (widthRatio * getDisplayMetrics(getContext()).widthPixels);
        }
        if (heightRatio > 0) {
            lp.height = (int) (heightRatio * getDisplayMetrics(getContext()).heightPixels);
        }
        // The changes to lp take effect only when written back here.
        window.setAttributes(lp);
    }

    /**
     * 设置gravity
     * @param gravity 对齐方式。如果为0默认居中对齐
     */
    public void setGravity(int gravity) {
        Window window = getWindow();
        if (gravity == 0) {
            window.setGravity(Gravity.CENTER);
        } else {
            window.setGravity(gravity);
        }
    }

    /**
     * 设置动画
     * @param animation 动画
     */
    public void setWindowAnimation(@StyleRes int animation) {
        getWindow().setWindowAnimations(animation);
    }

    /**
     * 获取DisplayMetrics
     * @param context 上下文
     * @return 返回DisplayMetrics
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
