/*
 * Confirmation dialog that WithdrawFragment opens with the MsgOrder returned by the order request.
 * It shows up to three message lines from that order. The send button calls removeSession with the
 * order number and starts a 60-second countdown. Confirm requires at least six characters of code,
 * sends them through saveSetting with the same order number, and on success opens
 * WithdrawalsSuccessFragment through ShellActivity. The dialog cannot be dismissed by back or by
 * touching outside, so tv_cancel is the way out.
 */
package com.drasavia.zhixuezhen.org.fragment.org.wallet;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import com.drasavia.zhixuezhen.app.share.ShareDialogBase;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.ServiceLocator;
import com.drasavia.zhixuezhen.org.base.BaseFragment;
import com.drasavia.zhixuezhen.org.base.ShellActivity;
import com.drasavia.zhixuezhen.org.fragment.org.VerifyCodeRelativeLayout;
import com.drasavia.zhixuezhen.org.model.HttpException;
import com.drasavia.zhixuezhen.org.model.org.wallet.MsgOrder;

import java.util.concurrent.Callable;

/**
 * 提现验证码确认弹窗
 */
public class WithdrawalsDialog extends ShareDialogBase {

    private Context context;
    private BaseFragment owner;
    private CountDownTimer countDownTimer;
    private VerifyCodeRelativeLayout verifyCodeView;
    private TextView contentText;
    private TextView titleText;
    private TextView phoneText;
    private TextView cancelButton;
    private TextView confirmButton;
    private TextView sendCodeButton;

    private MsgOrder msgOrder;

    /**
     * owner supplies the Activity, the error and info display, and the cancellation tokens for
     * both requests.
     */
    public WithdrawalsDialog(BaseFragment owner, MsgOrder message) {
        super(owner.getActivity(), R.style.dialog);
        this.owner = owner;
        this.context = owner.getActivity();
        msgOrder = message;
    }

    /**
     * findViews fills every view field here, and initArguments and loadData use those fields, so
     * they depend on this having run first.
     */
    @Override
    protected void initViews() {
        setContentView(R.layout.layout_withdrawals_dialog);
        findViews();
    }

    @Override
    protected void initListeners() {
        setSizeAndGravity(0.90f, 0f, Gravity.CENTER);
        setWindowAnimation(R.style.animatedialog);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    protected void loadData() {
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);

        verifyCodeView.setInputCompleteListener(new VerifyCodeRelativeLayout.InputCompleteListener() {
            @Override
            public void onInputComplete() {
            }

            @Override
            public void onInputIncomplete() {
            }
        });
    }

    @Override
    protected void initArguments(Bundle args) {
        sendCodeButton.setSelected(true);

        // Message order in the list is content, then title, then phone. A one-item list sets only
        // the content.
        if(msgOrder.getMsgList().size() > 0){
            contentText.setText(msgOrder.getMsgList().get(0));
            if (msgOrder.getMsgList().size() > 1) {
                titleText.setText(msgOrder.getMsgList().get(1));
            }
            if (msgOrder.getMsgList().size() > 2) {
                phoneText.setText(msgOrder.getMsgList().get(2));
            }
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                cancel();
                break;

            case R.id.tv_send_check_code:
                init();
                break;

            case R.id.tv_confirm:
                // An empty or short code, for example five digits, shows the same captcha error
                // and sends nothing.
                if (verifyCodeView.getEditContent() == null){
                    owner.showError(owner.getString(R.string.captcha_match_code_error));
                    return;
                }

                if(verifyCodeView.getEditContent().toString().length() < 6){
                    owner.showError(owner.getString(R.string.captcha_match_code_error));
                    return;
                }

                submitVerifyCode();

                break;
        }
    }



    /**
     * Requests a code for the order. task.getError() is null on success, which onSendCodeResult
     * takes as the cue to start the countdown.
     */
    protected void init() {
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                ServiceLocator.createApiFactory().removeSession(msgOrder.getOrderNum());
                return null;
            }
        }).continueWithTask(new Continuation<Void, Task<Void>>() {
            @Override
            public Task<Void> then(Task<Void> task) throws Exception {
                HttpException exception = (HttpException) task.getError();
                onSendCodeResult(exception);
                return Task.forResult(null);
            }
        }, Task.UI_THREAD_EXECUTOR, owner.newCancellableTask());

    }

    protected void onSendCodeResult(HttpException exception) {
        if (exception != null) {
            owner.handleError(exception);
        } else {
            owner.showInfoRes(R.string.captcha_has_send_ok);
            // Counts down 60 seconds in one-second steps. Example: 45200 ms left shows "45 s"
            // through integer division, and the button stays unclickable until onFinish.
            countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    sendCodeButton.setText((millisUntilFinished / 1000) + " s");
                    sendCodeButton.setTextColor(context.getResources().getColor(R.color.color_FFA42F));
                    sendCodeButton.setClickable(false);
                }

                @Override
                public void onFinish() {
                    sendCodeButton.setText(context.getString(R.string.get_captcha));
                    sendCodeButton.setClickable(true);
                }
            };
            countDownTimer.start();
        }
    }

    /**
     * On success, the success page is started from the owner's Activity. That page's result code
     * 1002 is what WithdrawFragment forwards.
     */
    private void submitVerifyCode() {
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // The code is submitted together with the order number that removeSession
                // used.
                ServiceLocator.createApiFactory().saveSetting(msgOrder.getOrderNum(), verifyCodeView.getEditContent().toString());
                return null;
            }
        }).continueWith(new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> task) throws Exception {
                HttpException exception = (HttpException) task.getError();
                if (exception != null) {
                    owner.handleError(exception);
                } else {
                    ShellActivity.startShell(owner.getString(R.string.wallet_withdrawals), WithdrawalsSuccessFragment.class, owner.getActivity());
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR, owner.newCancellableTask());
    }


    private void findViews() {
        cancelButton = findViewById(R.id.tv_cancel);
        confirmButton = findViewById(R.id.tv_confirm);
        sendCodeButton = findViewById(R.id.tv_send_check_code);
        verifyCodeView = findViewById(R.id.verify_code_view);
        contentText = findViewById(R.id.tv_content);
        titleText = findViewById(R.id.tv_title);
        phoneText = findViewById(R.id.tv_phone_num);
    }
}
