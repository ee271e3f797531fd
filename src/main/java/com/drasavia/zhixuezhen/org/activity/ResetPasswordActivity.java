/*
 * Drives a password-reset screen: the phone number arrives in the launching intent's extras, the
 * user asks for an SMS or voice check code, then submits the code with a new password.
 * onLayoutCreated reads the extra, binds the views and wires the listeners, in that order. onClick
 * routes each tap through the validators before calling JlbApi. After a code request, the a
 * override starts a 60-second CountDownTimer that locks the matching button; after a reset, the a
 * override shows a toast and finishes the screen. Both timers are kept in fields so onDestroy can
 * cancel whichever ones were started.
 */
package com.drasavia.zhixuezhen.org.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.CheckableImageButton;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.d.a.j.f;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.base.ActivityTracker;
import com.drasavia.zhixuezhen.org.base.BaseActivity;
import com.drasavia.zhixuezhen.org.model.HttpException;
import com.drasavia.zhixuezhen.org.model.ResponseBean;
import com.drasavia.zhixuezhen.org.net.JlbApi;
import com.drasavia.zhixuezhen.org.net.JsonCallback;
import com.drasavia.zhixuezhen.org.util.FormatValidator;
import com.drasavia.zhixuezhen.org.widget.ClearableEditText;

import java.lang.reflect.Field;

/**
 * 重置密码界面
 */

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.edit_mobile)
    ClearableEditText editMobile;
    @BindView(R.id.til_mobile)
    TextInputLayout tilMobile;
    @BindView(R.id.edit_check_code)
    EditText editCheckCode;
    @BindView(R.id.tv_send_check_code)
    TextView tvSendCheckCode;
    @BindView(R.id.til_code)
    TextInputLayout tilCode;
    @BindView(R.id.tv_voice_check_code)
    TextView tvVoiceCheckCode;
    @BindView(R.id.edit_pwd)
    EditText editPwd;
    @BindView(R.id.til_pwd)
    TextInputLayout tilPwd;
    @BindView(R.id.btn_save_pwd)
    Button btnSavePwd;

    /**
     * Phone number from the intent extra "mobile"; it stays null when there are no extras, and it
     * is used only to prefill the mobile field.
     */
    private String mobile;
    /**
     * Held so onDestroy can cancel them; each is null until its first countdown starts, and is
     * null again after cancelCountDownTimers.
     */
    private CountDownTimer smsCountDownTimer;
    private CountDownTimer voiceCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with ActivityTracker.removeActivity in onDestroy.
        ActivityTracker.addActivity(this);
    }

    @Override
    protected void onLayoutCreated(View view) {
        // Order matters: mobile must be read before setupViews copies it into editMobile, and
        // ButterKnife.bind must fill the @BindView fields before setupViews touches them, or each
        // call there hits a null field.
        loadAdAndEnter();
        ButterKnife.bind(this);
        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityTracker.removeActivity(this);
        cancelCountDownTimers();
    }

    /**
     * Reads only the "mobile" extra; when extras are missing, mobile stays null and setText(null)
     * then shows an empty field.
     */
    private void loadAdAndEnter() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mobile = extras.getString("mobile");
        }
    }

    private void setupViews() {
        btnSavePwd.setOnClickListener(this);
        tvSendCheckCode.setOnClickListener(this);
        tvVoiceCheckCode.setOnClickListener(this);
        tvVoiceCheckCode.setText(Html.fromHtml(getResources().getString(R.string.get_sound_code_bind)));
        tilPwd.setPasswordVisibilityToggleDrawable(R.drawable.selector_password_toggle);
        editMobile.setText(mobile);
        // Reads TextInputLayout's declared field "passwordToggleView" by reflection, casts it to
        // CheckableImageButton and clicks it once to flip the initial password visibility. Any
        // failure, whether the field is absent, of another type or null, is only printed, and the
        // screen keeps the default toggle state.
        try {
            Field field = TextInputLayout.class.getDeclaredField("passwordToggleView");
            field.setAccessible(true);
            CheckableImageButton ivToggle = (CheckableImageButton) field.get(tilPwd);
            ivToggle.performClick(); //手动切换密码可见。
        } catch (Exception e) {
            e.printStackTrace();
        }

        //根据文本内容动态改变字号大小---验证码输入框
        editCheckCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                editCheckCode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    editCheckCode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                } else {
                    editCheckCode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Read and trimmed once for every tap, then passed to both requests; the validators read
        // the field again on their own.
        String phoneNum = editMobile.getText().toString().trim();
        switch (v.getId()) {
            case R.id.tv_send_check_code:
                if (checkMobileValid()) {
                    requestCheckCode(phoneNum, "mobile");
                }
                break;
            case R.id.tv_voice_check_code:
                if (checkMobileValid()) {
                    requestCheckCode(phoneNum, "voice");
                }
                break;
            case R.id.btn_save_pwd:
                String password = editPwd.getText().toString();
                String checkCode = editCheckCode.getText().toString();
                // && short-circuits, so only the first failing check reports: empty code first,
                // then mobile (inside checkPasswordValid), then password.
                if (checkCheckCodeNotEmpty() && checkPasswordValid()) {
                    resetPassword(phoneNum, password, checkCode);
                }
                break;
            default:
                break;
        }
    }

    /**
     * type is sent to the server together with the phone and the constant 3, and is captured for
     * the a override, where it picks which countdown to start.
     */
    private void requestCheckCode(final String phone, final String type) {
        JlbApi.getInstance().getCaptchaAsync(this, phone, type, 3, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void a(f<ResponseBean<Void>> response) {
                startCountDown(type);
            }

            // Calls super.b first, then casts response.f() to HttpException and hands it to
            // handleError; no countdown starts on this path.
            @Override
            public void b(f<ResponseBean<Void>> response) {
                super.b(response);
                HttpException e = (HttpException) response.f();
                ResetPasswordActivity.this.handleError(e);
            }
        });
    }

    private void resetPassword(String phone, String password, String checkCode) {
        JlbApi.getInstance().resetPassword(this, phone, password, checkCode, new JsonCallback<ResponseBean<Void>>() {
            // On the a path the screen closes right after the toast; on the b path it stays open
            // and handleError receives response.f() cast to Exception.
            @Override
            public void a(f<ResponseBean<Void>> response) {
                ResetPasswordActivity.this.showToastRes(R.string.modify_pwd_ok);
                ResetPasswordActivity.this.finish();
            }

            @Override
            public void b(f<ResponseBean<Void>> response) {
                super.b(response);
                ResetPasswordActivity.this.handleError((Exception) response.f());
            }
        });
    }

    /**
     * Any type other than "mobile" takes the voice branch. Each timer runs 60,000 ms with a tick
     * every 1,000 ms. A tick shows the whole seconds left (42,300 ms gives 42 s) and disables the
     * button, and onFinish restores the label and clickability.
     */
    private void startCountDown(final String type) {
        if (TextUtils.equals("mobile", type)) {
            showToastRes(R.string.captcha_has_send_ok);
            smsCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    tvSendCheckCode.setText((millisUntilFinished / 1000) + " s");
                    tvSendCheckCode.setTextColor(getResources().getColor(R.color.color_FFA42F));
                    tvSendCheckCode.setClickable(false);
                }

                @Override
                public void onFinish() {
                    tvSendCheckCode.setText(getString(R.string.get_captcha));
                    tvSendCheckCode.setClickable(true);
                }
            };
            smsCountDownTimer.start();
        } else {
            showToastRes(R.string.captcha_has_send_ok_voice);
            voiceCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // get_code_again is formatted with the seconds left as an int, then parsed as
                    // HTML like the label set in setupViews.
                    tvVoiceCheckCode.setText(Html.fromHtml(getString(R.string.get_code_again, (int) (millisUntilFinished / 1000))));
                    tvVoiceCheckCode.setTextColor(getResources().getColor(R.color.color_8e8e93));
                    tvVoiceCheckCode.setClickable(false);
                }

                @Override
                public void onFinish() {
                    tvVoiceCheckCode.setText(Html.fromHtml(getString(R.string.get_sound)));
                    tvVoiceCheckCode.setClickable(true);
                }
            };
            voiceCountDownTimer.start();
        }
    }

    /**
     * Nulling each field after cancel makes a second call a no-op; without the cancel, a running
     * timer would keep setting text on this screen's views after onDestroy.
     */
    private void cancelCountDownTimers() {
        if (smsCountDownTimer != null) {
            smsCountDownTimer.cancel();
            smsCountDownTimer = null;
        }
        if (voiceCountDownTimer != null) {
            voiceCountDownTimer.cancel();
            voiceCountDownTimer = null;
        }
    }

    /**
     * Empty and malformed numbers get separate messages through showError, and the first failing
     * check returns false.
     */
    private boolean checkMobileValid() {
        String phoneNumber = editMobile.getText().toString();
        if (TextUtils.isEmpty(phoneNumber)) {
            showError(getString(R.string.mobile_empty_error));
            return false;
        }
        if (!FormatValidator.isValidMobile(phoneNumber)) {
            showError(getString(R.string.mobile_not_valid));
            return false;
        }
        return true;
    }

    /**
     * Returns false without looking at the password when the mobile check fails, so the save
     * button also revalidates the phone number; password errors use a toast rather than showError.
     */
    private boolean checkPasswordValid() {
        if (checkMobileValid()) {
            String password = editPwd.getText().toString();
            if (TextUtils.isEmpty(password)) {
                showToast((CharSequence) getString(R.string.password_empty_error));
                return false;
            }
            if (!FormatValidator.isValidPassword(password)) {
                showToast((CharSequence) getString(R.string.password_format_error));
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Rejects only an empty code; any non-empty text passes, with no length or digit check.
     */
    private boolean checkCheckCodeNotEmpty() {
        String checkCode = editCheckCode.getText().toString();
        if (TextUtils.isEmpty(checkCode)) {
            showToast((CharSequence) "验证码不能为空");
            return false;
        }
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reset_password;
    }
}
