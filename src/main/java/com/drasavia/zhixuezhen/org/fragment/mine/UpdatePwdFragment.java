/*
 * Sets a new password using a verification code sent to the mobile number stored in AppPrefs,
 * which is shown but cannot be edited. Each code button calls getCaptchaForModifyPass with
 * "mobile" or "voice". When the first callback runs, a 60-second countdown starts that keeps that
 * button unclickable. The title-bar save button validates the mobile and password, then runs
 * modifyPassword on a background thread and finishes with RESULT_OK. Both countdown timers are
 * cancelled in onDestroy.
 */
package com.drasavia.zhixuezhen.org.fragment.mine;

import bolts.Continuation;
import bolts.Task;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasavia.zhixuezhen.base.AbsBaseActivity;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.base.BaseFragment;
import com.drasavia.zhixuezhen.org.model.HttpException;
import com.drasavia.zhixuezhen.org.model.ResponseBean;
import com.drasavia.zhixuezhen.org.net.JlbApi;
import com.drasavia.zhixuezhen.org.net.JsonCallback;
import com.drasavia.zhixuezhen.org.util.AppPrefs;
import com.drasavia.zhixuezhen.org.util.FormatValidator;

import java.util.concurrent.Callable;

/**
 * 设置新密码
 */
public class UpdatePwdFragment extends BaseFragment implements View.OnClickListener {

    private TextView voiceCodeView;// 语音验证码
    private TextView sendCodeView;// 短信验证码

    private ImageButton eyeButton;//眼睛
    private LinearLayout eyeLayout;//眼睛fram

    private EditText mobileEdit;
    private EditText checkCodeEdit;
    private EditText passwordEdit;

    /**
     * Created by startCountDown, one per code channel; starting the same channel again replaces
     * the reference.
     */
    private CountDownTimer mobileTimer;
    private CountDownTimer voiceTimer;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_update_pwd;
    }

    @Override
    public void onViewInflated(View view) {
        super.onViewInflated(view);
        bindViews(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title bar is built unconditionally, so the save button is always present.
        setupTitleBar();
    }

    @Override
    public void onTitleBarLeft(AbsBaseActivity parent, ViewGroup to) {
        super.onTitleBarLeft(parent, to);
        parent.getTitleBar().addTextButton(to, getString(R.string.save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless validatePassword passes; the password and the code are
                // read at click time.
                if(validatePassword()){
                    changePassword(passwordEdit.getText().toString(),checkCodeEdit.getText().toString());
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mobileTimer != null) {
            mobileTimer.cancel();
            mobileTimer = null;
        }
        if (voiceTimer != null) {
            voiceTimer.cancel();
            voiceTimer = null;
        }
    }

    @Override
    public void onClick(View v) {
        // The eye icon and its surrounding layout both toggle visibility, and the two code buttons
        // first require a non-empty mobile number.
        switch (v.getId()) {
            case R.id.img_eye:
                togglePasswordVisibility();
                break;
            case R.id.ll_eye:
                togglePasswordVisibility();
                break;
            case R.id.tv_voice_check_code:
                if (checkMobile()) {
                    requestCode("voice");
                }
                break;
            case R.id.tv_send_check_code:
                if (checkMobile()) {
                    requestCode("mobile");
                }
                break;
        }
    }

    private void bindViews(View view) {
        voiceCodeView = (TextView) view.findViewById(R.id.tv_voice_check_code);
        sendCodeView = (TextView) view.findViewById(R.id.tv_send_check_code);
        eyeButton = (ImageButton) view.findViewById(R.id.img_eye);
        eyeLayout = (LinearLayout) view.findViewById(R.id.ll_eye);
        mobileEdit = (EditText) findViewIn(view, R.id.edit_mobile);
        checkCodeEdit = (EditText) findViewIn(view, R.id.edit_check_code);
        passwordEdit = (EditText) findViewIn(view, R.id.edit_pwd);
        // The password starts as visible plain text, so the first toggle hides it.
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        mobileEdit.setText(AppPrefs.getMobile());
        mobileEdit.setEnabled(false);

        voiceCodeView.setText(Html.fromHtml(getString(R.string.get_sound)));
        voiceCodeView.setOnClickListener(this);
        sendCodeView.setOnClickListener(this);
        eyeLayout.setOnClickListener(this);
        eyeButton.setOnClickListener(this);

    }

    /**
     * Compares the exact input type: only masked text switches to plain, and any other type
     * switches to masked. The cursor is put back at the end after each switch.
     */
    private void togglePasswordVisibility() {
        if (passwordEdit.getInputType() == (InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT)) {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            passwordEdit.setSelection(passwordEdit.getText().length());
            eyeButton.setImageResource(R.drawable.icon_zhengyan);
        } else {
            passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            passwordEdit.setSelection(passwordEdit.getText().length());
            eyeButton.setImageResource(R.mipmap.pwd_gone);
        }
    }

    protected boolean checkMobile() {
        String username = mobileEdit.getText().toString();
        if (TextUtils.isEmpty(username)) {
            showToastRes(R.string.mobile_empty_error);
            return false;
        }
        return true;
    }

    /**
     * Checks run in the order mobile, empty password, password format; the first failure shows its
     * message and returns false.
     */
    private boolean validatePassword() {
        if (checkMobile()) {
            String text = passwordEdit.getText().toString();
            if (TextUtils.isEmpty(text)) {
                showToast(getString(R.string.password_empty_error));
                return false;
            }
            if (!FormatValidator.isValidPassword(text)) {
                showToast(getString(R.string.password_format_error));
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * dial goes both to the API and, in the first callback, to startCountDown. The second callback
     * casts response.f() to HttpException and hands it to handleError.
     */
    private void requestCode(final String dial) {
        JlbApi.getInstance().getCaptchaForModifyPass(this,dial,new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void a(com.d.a.j.f<ResponseBean<Void>> response) {
                startCountDown(dial);
            }

            @Override
            public void b(com.d.a.j.f<ResponseBean<Void>> response) {
                super.b(response);
                HttpException e = (HttpException) response.f();
                handleError(e);
            }
        });
    }

    private void startCountDown(String dial) {
        // Only "mobile" selects the SMS button; any other value, including "voice", takes the
        // voice branch.
        if (dial.equals("mobile")) {
            showToastRes(R.string.captcha_has_send_ok);
            // CountDownTimer(60000, 1000) runs for 60 seconds with a tick each second. The label
            // shows whole seconds left, for example 59999 ms shows 59.
            mobileTimer = new CountDownTimer(60000, 1000) {
                public void onTick(long millisUntilFinished) {
                    sendCodeView.setText(millisUntilFinished / 1000 + "");
                    sendCodeView.setTextColor(getResources().getColor(R.color.color_FFA42F));
                    sendCodeView.setClickable(false);
                }

                public void onFinish() {
                    // The label and clickability are restored so a new code can be requested.
                    sendCodeView.setText(getString(R.string.get_captcha));
                    sendCodeView.setClickable(true);
                }
            };
            mobileTimer.start();
        } else {
            showInfoRes(R.string.captcha_has_send_ok_voice);
            voiceTimer = new CountDownTimer(60000, 1000) {
                public void onTick(long millisUntilFinished) {
                    // The voice label is formatted from get_code_again with the remaining whole
                    // seconds and rendered as HTML.
                    voiceCodeView.setText(Html.fromHtml(getString(R.string.get_code_again, (int) (millisUntilFinished / 1000))));
                    voiceCodeView.setTextColor(getResources().getColor(R.color.color_8e8e93));
                    voiceCodeView.setClickable(false);
                }

                public void onFinish() {
                    voiceCodeView.setText(Html.fromHtml(getString(R.string.get_sound)));
                    voiceCodeView.setClickable(true);
                }
            };
            voiceTimer.start();
        }
    }

    /**
     * modifyPassword runs on a background thread, and the continuation runs on the UI thread. It
     * dismisses loading and either reports the error or shows a message and finishes with
     * RESULT_OK.
     */
    protected void changePassword(final String password, final String checkCode) {
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                JlbApi.getInstance().modifyPassword(password,checkCode);
                return null;
            }
        }).continueWith(new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> task) throws Exception {
                dismissLoading();
                if (task.isFaulted()) {
                    handleError(task.getError());
                } else {
                    showToastRes(R.string.modify_pwd_ok);
                    finishWithResult(Activity.RESULT_OK);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR, newCancellableTask());
    }

    /**
     * Results from other screens are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
