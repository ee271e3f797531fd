package com.drasavia.zhixuezhen.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;

import bolts.CancellationToken;
import bolts.CancellationTokenSource;
import com.drasavia.zhixuezhen.base.anim.AnimationListenerAdapter;
import org.cybelix.android.dialog.ImageInfo;
import org.cybelix.error.ErrorHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础Fragment类
 */
public abstract class BaseFragment extends Fragment implements ErrorHandler {

    /** 基础Animation动画.默认300ms */
    private static final int ANIMATION_DURATION = 300;
    /** 异步任务列表 */
    private List<CancellationTokenSource> tasks = new ArrayList<>(8);
    /** The inflated layout, which findView reads before getView() returns it. */
    private View contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false: the container supplies layout params only. onViewInflated runs
        // before the view is returned, so the view is not attached yet.
        View view = contentView = inflater.inflate(getLayoutId(), container, false);
        onViewInflated(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // super.onDestroyView() runs first, then each object registered by newCancellableTask gets cancel(). The
        // list is never emptied, so a repeat call reaches the same objects again.
        super.onDestroyView();
        // 取消所有可取消任务
        for (CancellationTokenSource task : tasks) {
            task.cancel();
        }
    }

    /**
     * 获取基础Activity
     * @return 返回基础Activity
     */
    public AbsBaseActivity getBaseActivity() {
        // If the host is not an AbsBaseActivity, the cast throws. The result is null only when
        // getActivity() returns null.
        return (AbsBaseActivity) getActivity();
    }

    // Message pop-up methods

    @Override
    public void handleError(Exception e) {
        if (e != null) {
            // Goes to this fragment's showError, which does nothing without a base activity.
            showError(e.getMessage());
        }
    }

    /**
     * 数据加载失败时调用。默认交给{@link #handleError(Exception)}提示，子类可以在此之后显示错误视图
     * @param e 加载异常
     */
    public void onLoadError(Exception e) {
        handleError(e);
    }

    /**
     * 隐藏键盘
     * @param view view
     */
    public void hideKeyboard(View view) {
        if (getBaseActivity() == null) {
            return;
        }
        getBaseActivity().hideKeyboard(view);
    }

    /**
     * 显示键盘
     * @param focusedView 聚焦View
     */
    public void showKeyboard(View focusedView) {
        // Unlike the other helpers, there is no null check, so the fragment must be attached.
        getBaseActivity().showSoftKeyboard(focusedView);
    }

    /**
     * 显示带有默认文本的加载对话框
     */
    public void showLoading() {
        // Uses the activity's default loading text and is not cancelable.
        showLoadingDialog(false);
    }

    /**
     * 显示加载对话框
     * @param cancelable 是否可以取消，按Back键或另外一处时
     */
    public void showLoadingDialog(boolean cancelable) {
        if (getBaseActivity() == null) {
            return;
        }
        getBaseActivity().showLoadingDialog(cancelable);
    }

    /**
     * 显示带有指定文本的加载对话框，并且不可以取消
     * @param text 指定文本
     */
    public void showLoadingWithText(String text) {
        showLoadingWithTextOption(text, false);
    }

    /**
     * 显示带有指定文本和可选择是否可以取消的加载对话框
     * @param text 指定文本
     * @param cancelable 是否可以取消
     */
    public void showLoadingWithTextOption(String text, boolean cancelable) {
        if (getBaseActivity() == null) {
            return;
        }
        getBaseActivity().showProgress(text, cancelable);
    }

    /**
     * 销毁加载对话框
     */
    public void dismissLoading() {
        if (getBaseActivity() == null) {
            return;
        }
        // Closes the activity's single shared dialog, including one opened by another fragment on
        // the same activity.
        getBaseActivity().dismiss();
    }

    public void showToast(String msg) {
        if (getBaseActivity() == null) {
            return;
        }
        getBaseActivity().showToast(msg);
    }

    public void showToastRes(int textResId) {
        if (getBaseActivity() == null) {
            return;
        }
        getBaseActivity().showToastRes(textResId);
    }

    public void showInfoRes(int textResId) {
        if (getBaseActivity() == null) {
            return;
        }
        getBaseActivity().showInfoRes(textResId);
    }

    public void showError(String msg) {
        if (getBaseActivity() == null) {
            return;
        }
        getBaseActivity().showError(msg);
    }

    public void showWarningRes(int textResId) {
        if (getBaseActivity() == null) {
            return;
        }
        getBaseActivity().showWarningRes(textResId);
    }

    /**
     * 应用titleBar
     */
    public void setupTitleBar() {
        if (getBaseActivity() == null) {
            return;
        }
        getBaseActivity().setupTitleBar();
    }

    /**
     * 应用状态栏
     */
    public void applyStatusBar() {
        if (getBaseActivity() == null) {
            return;
        }
        getBaseActivity().applyStatusBar();
    }

    // Activity related methods

    /**
     * 销毁基础Activity
     */
    public void finishActivity() {
        if (getBaseActivity() == null) {
            return;
        }
        // The null check uses getBaseActivity(), but finishing goes through getActivity().
        getActivity().finish();
    }

    /**
     * 结束Activity并返回resultCode
     * @param resultCode 结果码
     */
    public void finishWithResult(int resultCode) {
        // The result is set before finishing, so it is delivered with the finish.
        setResultWithData(resultCode, null);
        finishActivity();
    }

    /**
     * 销毁Activity并返回带有返回值
     * @param resultCode 结果码
     */
    public void finishWithResultData(int resultCode, Intent data) {
        setResultWithData(resultCode, data);
        finishActivity();
    }

    /**
     * 设置结果码
     * @param resultCode 结果码
     */
    public void setResultCode(int resultCode) {
        setResultWithData(resultCode, null);
    }

    /**
     * 设置返回结果值
     * @param resultCode 结果码
     */
    public void setResultWithData(int resultCode, Intent data) {
        // No null check here, so the fragment must be attached when this is called.
        getActivity().setResult(resultCode, data);
    }

    // delay related methods

    /**
     * 延迟一定时间运行{@link Runnable}
     * @param delayMills 延迟时长
     * @param callback 回调
     */
    public void runDelayedIfAlive(long delayMills, Runnable callback) {
        // Aliveness means the activity's destroyed flag, not the fragment's. The Runnable can
        // still run after this fragment is detached, as long as the activity lives.
        if (getBaseActivity() != null) {
            getBaseActivity().runDelayedIfAlive(delayMills, callback);
        }
    }

    /**
     * 通过{@link #getBaseActivity()}.runDelayedIfAliveOnExecutor 延迟运行指定消息
     * @param delayMills 延迟时长
     * @param callback run
     */
    public void runDelayedIfAliveOnExecutor(long delayMills, Runnable callback) {
        if (getBaseActivity() == null) {
            return;
        }
        getBaseActivity().runDelayedIfAliveOnExecutor(delayMills, callback);
    }

    /**
     * 通过{@link #getBaseActivity()}.runIfAlive 运行消息
     * @param callback 运行
     */
    public void runIfAlive(Runnable callback) {
        if (getBaseActivity() == null) {
            return;
        }
        getBaseActivity().runIfAlive(callback);
    }

    /**
     * 通过{@link #getBaseActivity()}.runIfAliveOnExecutor 运行消息
     * @param callback 运行
     */
    public void runIfAliveOnExecutor(Runnable callback) {
        if (getBaseActivity() == null) {
            return;
        }
        getBaseActivity().runIfAliveOnExecutor(callback);
    }

    /**
     * 创建可取消任务
     * @return 返回可取消任务对象
     */
    public CancellationToken newCancellableTask() {
        // Kept in this fragment's own list, separate from the activity's.
        CancellationTokenSource task = new CancellationTokenSource();
        tasks.add(task);
        return task.getToken();
    }

    /**
     * 获取状态栏颜色
     * @return 状态栏颜色
     */
    public int getStatusBarColor() {
        // Unlike in AbsBaseActivity, this does not follow getTitleBarColor. Overriding one leaves
        // the other unchanged.
        return com.drasavia.R.color.white;
    }

    /**
     * 获取titleBar颜色。默认白色
     * @return titleBar颜色
     */
    public int getTitleBarColor() {
        return com.drasavia.R.color.white;
    }

    /**
     * 设置标题
     * @param title 要设置的标题
     */
    public void setTitle(CharSequence title) {
        if (getBaseActivity() == null) {
            return;
        }
        // The default activity implementation ignores the fragment argument and sets the title
        // directly.
        getBaseActivity().setFragmentTitle(this, title);
    }

    /**
     * 更新标题栏
     * @param fragment fragment
     * @param title 要设置的标题
     */
    protected void updateTitleIfCurrent(BaseFragment fragment, CharSequence title) {
        // Reference comparison: only this exact instance applies the title.
        if (fragment == this) {
            setTitle(title);
        }
    }

    /**
     * 设置adapterView的emptyView
     * @param adapterView adapterView
     * @param emptyView emptyView
     */
    public void setAdapterEmptyView(AdapterView adapterView, View emptyView) {
        if (getBaseActivity() == null) {
            return;
        }
        getBaseActivity().setAdapterEmptyView(adapterView, emptyView);
    }

    /**
     * 通过资源id设置点击事件
     * @param idsVarArgs Ids
     */
    protected final void setOnClickListenerByIds(int... idsVarArgs) {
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
        return contentView.findViewById(id);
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
     * View创建
     * @param rootView rootView
     */
    public void onViewInflated(View rootView) {

    }

    /**
     * 结果回调
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 要返回的数据
     */
    public void onResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * 是否在onResume时初始化
     * @return 是否
     */
    protected boolean shouldInitOnResume() {
        return true;
    }

    /**
     * 获取layoutId
     * @return 返回layoutId
     */
    public abstract int getLayoutId();

    /**
     * 开始进入动画
     * @param animatingView 进入动画View
     * @param listener 动画监听
     */
    protected void startEnterAnimation(View animatingView, AnimationListenerAdapter listener) {
        Animation anim = createEnterAnimation();
        // 300 ms overrides any duration set by createEnterAnimation.
        anim.setDuration(ANIMATION_DURATION);
        // fillAfter keeps the end state of the enter animation. The exit animation does not set
        // it, so its view returns to its normal state when the animation ends.
        anim.setFillAfter(true);
        // Only onAnimationEnd is forwarded. listener may be null.
        anim.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }
        });
        animatingView.startAnimation(anim);
    }

    /**
     * 开始退出动画
     * @param animatingView 退出动画View
     * @param listener 监听
     */
    protected void startExitAnimation(View animatingView, AnimationListenerAdapter listener) {
        Animation anim = createExitAnimation();
        anim.setDuration(ANIMATION_DURATION);
        anim.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }
        });
        animatingView.startAnimation(anim);
    }

    /**
     * 创建进入动画
     * @return 创建进入动画并返回
     */
    @NonNull
    protected Animation createEnterAnimation() {
        return new AlphaAnimation(0, 1);
    }

    /**
     * 创建退出动画
     * @return 创建退出动画并返回
     */
    @NonNull
    protected Animation createExitAnimation() {
        return new AlphaAnimation(1, 0);
    }

    // titleBar related methods

    /**
     * 点击titleBar左边按钮回调
     * @param activity 所在的BaseActivity
     * @param titleLeftView titleBar左边控件
     */
    public void onTitleBarLeft(AbsBaseActivity activity, ViewGroup titleLeftView) {

    }

    /**
     * 点击titleBar右边按钮回调
     * @param activity 所在的BaseActivity
     * @param titleRightView titleBar右边控件
     */
    public void onTitleBarRight(AbsBaseActivity activity, ViewGroup titleRightView) {

    }

    /**
     * 点击titleBar中间按钮回调
     * @param activity 所在的BaseActivity
     * @param titleCenterView 中间控件
     */
    public void onTitleBarCenter(AbsBaseActivity activity, ViewGroup titleCenterView) {

    }

    /**
     * 状态栏是否可用
     * @return 状态栏是否可用
     */
    public boolean isStatusBarEnabled() {
        return true;
    }

    /**
     * titleBar是否可用
     * @return titleBar是否可用
     */
    public boolean isTitleBarEnabled() {
        return true;
    }

    /**
     * 是否使用亮色的状态栏
     * @return 是否使用亮色的状态栏，默认false
     */
    public boolean useLightStatusBar() {
        return false;
    }

    /**
     * 是否拦截返回键
     * @return 是否拦截返回键，默认false
     */
    public boolean shouldInterceptBack() {
        return false;
    }

    /**
     * 图片选取完成时回调（见org.base.BaseFragment.showAvatarChooser），默认空实现
     * @param info 选取的图片信息
     */
    public void onImagePicked(ImageInfo info) {
    }
}
