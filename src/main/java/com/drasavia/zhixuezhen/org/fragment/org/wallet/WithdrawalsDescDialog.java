/*
 * Shows the withdrawal explanation layout as a centered, animated dialog that is closed with its
 * tv_cancel view; taps outside it do not close it.
 */
package com.drasavia.zhixuezhen.org.fragment.org.wallet;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.drasavia.zhixuezhen.app.share.ShareDialogBase;
import com.drasavia.zhixuezhen.org.R;

/**
 * 提现说明弹窗
 */
public class WithdrawalsDescDialog extends ShareDialogBase {
    private TextView tvCancel;

    public WithdrawalsDescDialog(Context context) {
        super(context, R.style.dialog);
    }

    @Override
    protected void initArguments(Bundle argument) {
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.layout_withdrawals_desc_dialog);
        tvCancel = (TextView) this.findViewById(R.id.tv_cancel);
    }

    @Override
    protected void initListeners() {
        // 设置弹窗占用屏幕的宽高比
        setSizeAndGravity(0.9f, 0, Gravity.CENTER);
        // 设置弹出框动画
        setWindowAnimation(R.style.animatedialog);
        // 点击屏幕空白处不关闭弹出框
        setCanceledOnTouchOutside(false);

    }

    @Override
    protected void loadData() {
        // The click is bound here rather than in initViews, and tvCancel must already be set by
        // initViews when this runs.
        tvCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_cancel) {
            cancel();
        }
    }
}
