/*
 * Registration screen where the user enters a mobile number, asks for an SMS or voice code, and
 * submits a password, the code and a nickname. onClick runs checkMobile, checkRegisterForm and
 * checkCheckCode before any API call. When a code request's a callback fires, a 60-second
 * countdown locks the matching button. Register's a callback stores the tokens in UserSession and
 * the uid in AppPrefs, then opens the main screen. In the b callbacks, HTTP 413 on a code request
 * opens a dialog leading to LoginActivity, and HTTP 400 is rewritten to an internal code before
 * handleError. A keyboard listener, attached only while the name field has focus, lifts the form;
 * onDestroy cancels both timers.
 */
package com.drasavia.zhixuezhen.org.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.CheckableImageButton;
import android.support.design.widget.TextInputLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drasavia.zhixuezhen.org.AndroidDeviceInfo;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.base.ActivityTracker;
import com.drasavia.zhixuezhen.org.base.BaseActivity;
import com.drasavia.zhixuezhen.org.base.ShellActivity;
import com.drasavia.zhixuezhen.org.fragment.web.OrgWebFragment;
import com.drasavia.zhixuezhen.org.helper.SoftInputAdjuster;
import com.drasavia.zhixuezhen.org.helper.UserSession;
import com.drasavia.zhixuezhen.org.model.HttpException;
import com.drasavia.zhixuezhen.org.model.JLBLoginInfo;
import com.drasavia.zhixuezhen.org.model.ResponseBean;
import com.drasavia.zhixuezhen.org.net.JlbApi;
import com.drasavia.zhixuezhen.org.net.JsonCallback;
import com.drasavia.zhixuezhen.org.util.AppPrefs;
import com.drasavia.zhixuezhen.org.util.FormatValidator;
import com.drasavia.zhixuezhen.base.widget.MessageAlertDialog;

import java.lang.reflect.Field;

//注册
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Bundle key under which showAccountExistDialog passes the mobile number to LoginActivity.
     */
    public static final String EXTRA_MOBILE = "extra_mobile";
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.edit_mobile)
    EditText editMobile;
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
    @BindView(R.id.edit_name)
    EditText editName;
    @BindView(R.id.til_name)
    TextInputLayout tilName;
    @BindView(R.id.btn_register)
    Button btnRegister;
    @BindView(R.id.tv_police)
    TextView tvPolice;
    @BindView(R.id.rl_bottom)
    RelativeLayout rlBottom;
    @BindView(R.id.main)
    View main;
    /**
     * One timer per code channel, kept so releaseTimers can cancel them.
     */
    private CountDownTimer sendCodeTimer;
    private CountDownTimer voiceCodeTimer;
    private SoftInputAdjuster keyboardHelper;
    /**
     * Height of the bottom bar, measured after layout; it stays 0 until then.
     */
    private int bottomHeight;
    // Shifts the form up while the keyboard would cover the bottom bar
    private SoftInputAdjuster.KeyboardListener keyboardListener = new SoftInputAdjuster.KeyboardListener() {
        @Override
        public void onKeyboardShown(int visibleHeight) {
            // If the bottom bar is taller than the reported height, only the license text is
            // hidden. Otherwise main also gets a negative top margin equal to the bar height.
            // Example: with bottomHeight 120 and a height of 800, topMargin becomes -120.
            if (bottomHeight > visibleHeight) {
                tvPolice.setVisibility(View.GONE);
            } else {
                int offset = -bottomHeight;
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) main.getLayoutParams();
                lp.topMargin = offset;
                main.setLayoutParams(lp);
                tvPolice.setVisibility(View.GONE);
            }
        }

        @Override
        public void onKeyboardHidden(int visibleHeight) {
            // Restores the license text and the margin; setLayoutParams runs only when the margin
            // is non-zero, so no layout is requested when nothing changed.
            if (tvPolice.getVisibility() != View.VISIBLE) {
                tvPolice.setVisibility(View.VISIBLE);
            }
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) main.getLayoutParams();
            if (lp.topMargin != 0) {
                lp.topMargin = 0;
                main.setLayoutParams(lp);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rigister;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the screen with ActivityTracker; onDestroy removes it.
        ActivityTracker.addActivity(this);
    }

    @Override
    protected void onLayoutCreated(View contentView) {
        ButterKnife.bind(this);
        loadAdAndEnter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityTracker.removeActivity(this);
        // Cancels the countdowns so their ticks stop updating this screen's views once it is gone.
        releaseTimers();
        com.d.a.b_2.a().a(this);
    }

    private void loadAdAndEnter() {
        tvVoiceCheckCode.setText(Html.fromHtml(getResources().getString(R.string.get_sound_code_bind)));
        tvVoiceCheckCode.setOnClickListener(this);
        tvSendCheckCode.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        tvPolice.setText(Html.fromHtml(getString(R.string.html_hint_license)));
        tvPolice.setOnClickListener(this);
        tilPwd.setPasswordVisibilityToggleDrawable(R.drawable.selector_password_toggle);
        keyboardHelper = new SoftInputAdjuster(this);
        keyboardHelper.startListening();
        // Posting delays the read until after the first layout pass, when getHeight returns the
        // real bar height instead of 0.
        rlBottom.post(new Runnable() {
            @Override
            public void run() {
                bottomHeight = rlBottom.getHeight();
            }
        });
        // The keyboard listener is attached only while the name field has focus, so typing in
        // other fields never shifts the form.
        editName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    keyboardHelper.setListener(keyboardListener);
                } else {
                    keyboardHelper.setListener(null);
                }
            }
        });

        // Click TextInputLayout's private password toggle button once
        try {
            // If the private field is absent or of another type, the exception is only printed and
            // setup carries on.
            Field field = TextInputLayout.class.getDeclaredField("passwordToggleView");
            field.setAccessible(true);
            CheckableImageButton imageButton = (CheckableImageButton) field.get(tilPwd);
            imageButton.performClick();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The mobile number is trimmed once and shared by every branch.
        String mobile = editMobile.getText().toString().trim();
        switch (v.getId()) {
            case R.id.tv_send_check_code://发送短信验证码
                if (checkMobile(mobile)) {
                    String type = "mobile";
                    requestCheckCode(mobile, type);
                }
                break;
            case R.id.tv_voice_check_code://发送电话验证码
                if (checkMobile(mobile)) {
                    String type = "voice";
                    requestCheckCode(mobile, type);
                }
                break;
            case R.id.btn_register: {
                String pwd = editPwd.getText().toString();
                String chackCode = editCheckCode.getText().toString();
                String nickName = editName.getText().toString();
                // The checks run in order and stop at the first failure, so only one message
                // shows; the password and name are sent as typed.
                if (checkMobile(mobile) && checkRegisterForm() && checkCheckCode(chackCode)) {
                    register(mobile, pwd, chackCode, nickName);
                }
            }
            break;

            case R.id.tv_police: {
                ShellActivity.startShell(getString(R.string.service), OrgWebFragment.class, this, OrgWebFragment.argsForUrl(JlbApi.AGREEMENT_URL));
            }
            break;
        }
    }

    private void requestCheckCode(final String mobile, final String type) {
        // type is "mobile" or "voice" and also chooses which countdown startCountDown runs.
        JlbApi.getInstance().getCaptchaAsync(this, mobile, type, 1, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void a(com.d.a.j.f<ResponseBean<Void>> response) {
                startCountDown(type);
            }

            @Override
            public void b(com.d.a.j.f<ResponseBean<Void>> response) {
                super.b(response);
                Exception exception = (Exception) response.f();
                if (exception instanceof HttpException) {
                    int responseCode = ((HttpException) exception).code();
                    // 413 opens the account dialog with the current text of the mobile field and
                    // skips handleError; 400 becomes HttpException -103 with the same message.
                    if (responseCode == 413) {
                        showAccountExistDialog(editMobile.getText().toString().trim());
                        return;
                    } else if (responseCode == 400) {
                        exception = new HttpException(-103, exception.getMessage());
                    }
                }
                handleError(exception);
            }
        });
    }

    private void register(final String mobile, String pwd, String checkCode, String userName) {
        // Each callback calls dismiss first, so the loading view closes on either outcome.
        showLoading();
        JlbApi.getInstance().register(this, mobile, pwd, checkCode, userName, new AndroidDeviceInfo(this), new JsonCallback<ResponseBean<JLBLoginInfo>>() {
            @Override
            public void a(com.d.a.j.f<ResponseBean<JLBLoginInfo>> response) {
                dismiss();
                JLBLoginInfo loginInfo = response.e().result;
                String accessToken = loginInfo.getAccess_token();
                String refreshToken = loginInfo.getRefresh_token();
                UserSession.getInstance().setRefreshToken(refreshToken);
                UserSession.getInstance().setAccessToken(accessToken);
                // The mobile number is stored as both the nickname and the current team id.
                UserSession.getInstance().setNickName(mobile);
                UserSession.getInstance().setCurrentTeamId(mobile);
                AppPrefs.setUid(loginInfo.getUserId());
                gotoMainActivity();
            }

            @Override
            public void b(com.d.a.j.f<ResponseBean<JLBLoginInfo>> response) {
                dismiss();
                super.b(response);
                Throwable error = response.f();
                if (error instanceof HttpException) {
                    int responseCode = ((HttpException) error).code();
                    // A 400 is reported as HttpException -102; any other error goes to handleError
                    // unchanged.
                    if (responseCode == 400) {
                        HttpException codeError = new HttpException(-102, error.getMessage());
                        handleError(codeError);
                        return;
                    }
                }
                handleError((Exception) error);
            }
        });
    }

    /**
     * 验证码按钮60秒倒计时
     */
    private void startCountDown(String type) {
        // "mobile" drives the SMS text button, and any other type drives the voice button.
        if (TextUtils.equals("mobile", type)) {
            showToastRes(R.string.captcha_has_send_ok);
            sendCodeTimer = new CountDownTimer(60000L, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Whole seconds remain on the label; example: 59,999 ms shows "59 s". The
                    // button stays unclickable on every tick until onFinish.
                    tvSendCheckCode.setText((millisUntilFinished / 1000L) + " s");
                    tvSendCheckCode.setTextColor(getResources().getColor(R.color.color_FFA42F));
                    tvSendCheckCode.setClickable(false);
                }

                @Override
                public void onFinish() {
                    tvSendCheckCode.setText(getString(R.string.get_captcha));
                    tvSendCheckCode.setClickable(true);
                }
            };
            sendCodeTimer.start();
        } else {
            showToastRes(R.string.captcha_has_send_ok_voice);
            voiceCodeTimer = new CountDownTimer(60000L, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    tvVoiceCheckCode.setText(Html.fromHtml(getString(R.string.get_code_again, (int) (millisUntilFinished / 1000L))));
                    tvVoiceCheckCode.setTextColor(getResources().getColor(R.color.color_8e8e93));
                    tvVoiceCheckCode.setClickable(false);
                }

                @Override
                public void onFinish() {
                    tvVoiceCheckCode.setText(Html.fromHtml(getString(R.string.get_sound)));
                    tvVoiceCheckCode.setClickable(true);
                }
            };
            voiceCodeTimer.start();
        }
    }

    /**
     * 释放计时器
     */
    private void releaseTimers() {
        if (sendCodeTimer != null) {
            sendCodeTimer.cancel();
            // Nulling after cancel makes a repeated call a no-op.
            sendCodeTimer = null;
        }
        if (voiceCodeTimer != null) {
            voiceCodeTimer.cancel();
            voiceCodeTimer = null;
        }
    }

    private boolean checkMobile(String mobile) {
        // An empty number is reported before the format check runs.
        if (TextUtils.isEmpty(mobile)) {
            showError(getString(R.string.mobile_empty_error));
            return false;
        }
        if (!FormatValidator.isValidMobile(mobile)) {
            showError(getString(R.string.mobile_not_valid));
            return false;
        }
        return true;
    }

    private boolean checkRegisterForm() {
        String pwd = editPwd.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            showToast((CharSequence) getString(R.string.password_empty_error));
            return false;
        }
        // Length is checked before the format rule, so a short password gets its own message.
        if (pwd.length() < 6) {
            showToast((CharSequence) getString(R.string.password_shorter_error));
            return false;
        }
        if (!FormatValidator.isValidPassword(pwd)) {
            showToast((CharSequence) getString(R.string.password_format_error));
            return false;
        }
        // All spaces are removed for these checks only. Example: "a b" becomes "ab", which passes
        // the two-character minimum.
        String nickName = editName.getText().toString().replace(" ", "");
        if (TextUtils.isEmpty(nickName)) {
            showToast((CharSequence) getString(R.string.nick_name_empty_error));
            return false;
        }
        if (nickName.length() < 2) {
            showToast((CharSequence) getString(R.string.nickname_two));
            return false;
        }
        if (!FormatValidator.isValidNickName(nickName)) {
            showError(getString(R.string.nick_name_format_error));
            return false;
        }
        return true;
    }

    private boolean checkCheckCode(String chackCode) {
        // Only emptiness is checked here.
        if (TextUtils.isEmpty(chackCode)) {
            showToast((CharSequence) "验证码不能为空");
            return false;
        }
        return true;
    }

    private void showAccountExistDialog(final String mobile) {
        MessageAlertDialog dialog = new MessageAlertDialog(this);
        dialog.build();
        // The title starts with the mobile number that was rejected.
        dialog.setTitle(mobile + getString(R.string.str_err_413_dialog_title));
        dialog.setMessage(getString(R.string.str_err_413_dialog_msg));
        dialog.setPositiveButton(getString(R.string.str_err_413_dialog_pos), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString(EXTRA_MOBILE, mobile);
                startActivityWithBundle(LoginActivity.class, bundle);
                // The screen closes after opening LoginActivity with the number under
                // EXTRA_MOBILE.
                finish();
            }
        });
        // The negative button's listener does nothing in this code.
        dialog.setNegativeButton(getString(R.string.str_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.show();
    }
}
