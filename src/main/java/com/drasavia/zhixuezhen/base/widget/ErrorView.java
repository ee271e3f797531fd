/*
 * Covers a container with a full-size white panel that shows a message and a retry line. The
 * static show methods pick the message, and attach first removes any earlier panel from that
 * container so only one remains. A tap removes the panel from its parent and then calls the retry
 * listener, which can attach a new panel if the retry fails again.
 */
package com.drasavia.zhixuezhen.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasavia.R;

/**
 * 盖在容器上的错误提示，点击后移除自己并回调重试。同一容器中只保留一个。
 */
public class ErrorView extends LinearLayout {

    public interface RetryListener {
        void onRetry(ErrorView errorView);
    }

    /**
     * May be null; a tap then only removes the panel.
     */
    private final RetryListener listener;

    private ErrorView(Context context, int messageResId, RetryListener listener) {
        super(context);
        this.listener = listener;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        // Because the panel is clickable and opaque, it takes the touches meant for the views
        // beneath it.
        setClickable(true);

        TextView messageView = new TextView(context);
        messageView.setText(messageResId);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setTextColor(0xff333333);
        messageView.setGravity(Gravity.CENTER);
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TextView retryView = new TextView(context);
        retryView.setText(R.string.click_to_retry);
        retryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        retryView.setTextColor(0xff999999);
        retryView.setGravity(Gravity.CENTER);
        LayoutParams retryParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 8 dp in pixels, truncated: at density 3 the margin is 24 px.
        retryParams.topMargin = (int) (8 * context.getResources().getDisplayMetrics().density);
        addView(retryView, retryParams);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                retry();
            }
        });
    }

    /**
     * 显示网络不可用的提示
     */
    public static ErrorView show(ViewGroup container, RetryListener listener) {
        return attach(container, new ErrorView(container.getContext(), R.string.network_not_available, listener));
    }

    /**
     * 显示加载失败的提示
     */
    public static ErrorView showFailed(ViewGroup container, RetryListener listener) {
        return attach(container, new ErrorView(container.getContext(), R.string.load_failed, listener));
    }

    private static ErrorView attach(ViewGroup container, ErrorView errorView) {
        // Walking from the last child down keeps the remaining indices valid after each removal.
        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            if (container.getChildAt(i) instanceof ErrorView) {
                container.removeViewAt(i);
            }
        }
        // Added last and sized to match the container, so in a container that stacks its children
        // the panel lies over the content.
        container.addView(errorView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return errorView;
    }

    private void retry() {
        ViewGroup parent = (ViewGroup) getParent();
        // Removing before the callback lets the listener attach a fresh ErrorView to the same
        // container without meeting this one.
        if (parent != null) {
            parent.removeView(this);
        }
        if (listener != null) {
            listener.onRetry(this);
        }
    }
}
