/*
 * Runs the login screen, where a user signs in with phone and password, with phone and an SMS or
 * voice captcha, or through QQ or WeChat authorization. onLayoutCreated binds views, asks for
 * permissions, reads a phone number from the intent and attaches listeners. loginMode decides
 * which form, which of the two phone fields and which meaning of the tvModifyPwd link onClick and
 * updateLoginButtonState use. Each phone login runs an RxJava chain: login on an IO thread, tokens
 * into UserSession, then a user-info request whose result is saved before gotoMainActivity.
 * onDestroy cancels the captcha timers and the current login subscription.
 */
package com.drasavia.zhixuezhen.org.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fqj.sdk.social.SocialAuthManager;
import com.fqj.sdk.social.SocialPlatform;
import com.fqj.sdk.social.listener.AuthListener;
import com.google.gson.reflect.TypeToken;
import com.drasavia.zhixuezhen.base.widget.MessageAlertDialog;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.AndroidDeviceInfo;
import com.drasavia.zhixuezhen.org.helper.UserSession;
import com.drasavia.zhixuezhen.org.base.ActivityTracker;
import com.drasavia.zhixuezhen.org.logging.ConfigurableLogPoint;
import com.drasavia.zhixuezhen.org.logging.DeviceLogInfo;
import com.drasavia.zhixuezhen.org.logging.PrefixedLogPoint;
import com.drasavia.zhixuezhen.org.base.BaseActivity;
import com.drasavia.zhixuezhen.org.util.AppPrefs;
import com.drasavia.zhixuezhen.org.util.AppStartupHelper;
import com.drasavia.zhixuezhen.org.util.FormatValidator;
import com.drasavia.zhixuezhen.org.image.loader.AvatarLoader;
import com.drasavia.zhixuezhen.org.model.BaseResponseBean;
import com.drasavia.zhixuezhen.org.model.HttpException;
import com.drasavia.zhixuezhen.org.model.JLBLoginInfo;
import com.drasavia.zhixuezhen.org.model.Response4StrResultBean;
import com.drasavia.zhixuezhen.org.model.ResponseBean;
import com.drasavia.zhixuezhen.org.net.GsonHelper;
import com.drasavia.zhixuezhen.org.net.JlbApi;
import com.drasavia.zhixuezhen.org.net.JsonCallback;
import com.drasavia.zhixuezhen.org.widget.CircleCropTransformation;

import java.lang.reflect.Type;
import java.util.Map;

import me.jessyan.autosize.internal.CustomAdapt;

import org.cybelix.android.util.PermissionHelper;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LoginActivity extends BaseActivity implements View.OnClickListener, CustomAdapt {
    @BindView(R.id.edit_mobile)
    EditText editMobile;
    @BindView(R.id.tv_modify_pwd)
    TextView tvModifyPwd;
    @BindView(R.id.tv_send_check_code)
    TextView tvSendCheckCode;
    @BindView(R.id.edit_check_code)
    EditText editCheckCode;
    @BindView(R.id.bt_login)
    Button btLogin;
    @BindView(R.id.tv_register_pwd)
    TextView tvRegisterPwd;
    @BindView(R.id.img_qq)
    ImageButton imgQq;
    @BindView(R.id.img_wx)
    ImageButton imgWx;
    /**
     * Phone number of the password form. editMobile holds the captcha form's number, and loginMode
     * decides which of the two onClick, updateLoginButtonState and the login callbacks read.
     */
    @BindView(R.id.edit_mobile_pwd)
    TextView editMobilePwd;
    @BindView(R.id.tv_select)
    TextView tvSelect;
    @BindView(R.id.edit_pwd)
    EditText editPwd;
    @BindView(R.id.til_pwd)
    TextInputLayout tilPwd;
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_des)
    TextView tvDes;
    @BindView(R.id.third_party_login)
    LinearLayout thirdPartyLogin;
    @BindView(R.id.ll_captcha)
    LinearLayout llCaptcha;
    @BindView(R.id.ll_pwd)
    LinearLayout llPwd;
    /**
     * Bundle key under which the password-mode phone number is passed to ResetPasswordActivity
     * when the forget-password link is tapped.
     */
    public static final String MOBILE_KEY = "mobile";

    /**
     * Runs the 60-second wait after an SMS captcha request and relabels tvSendCheckCode each
     * second. cancelCountDowns stops it and clears the field.
     */
    private CountDownTimer smsCountDownTimer;

    /**
     * Counterpart for voice captcha requests. It drives tvModifyPwd, which in captcha mode doubles
     * as the voice-code link.
     */
    private CountDownTimer voiceCountDownTimer;

    private static final int MODE_PASSWORD = 1;
    private static final int MODE_CAPTCHA = 2;
    /**
     * Starts in password mode. Only switchLoginMode changes it, and every handler that reads a
     * form branches on it.
     */
    private int loginMode = MODE_PASSWORD;

    /**
     * Phone number handed in through the "extra_mobile" intent extra. It stays null when the
     * intent carries no extras.
     */
    private String mobileFromIntent;

    /**
     * Holds the most recently started login chain so that onDestroy can unsubscribe it, which
     * stops its callbacks from touching views after the activity is gone.
     */
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Added here and removed in onDestroy, so ActivityTracker lists this screen for as long as
        // it exists.
        ActivityTracker.addActivity(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs a visit with the same 2002 id that the click events in onClick use. It runs on
        // every resume, not once per creation.
        new PrefixedLogPoint(new DeviceLogInfo(this), 2002).logActivity(this);
    }

    @Override
    protected boolean isTitleBarVisible() {
        return false;
    }

    @Override
    protected void onLayoutCreated(View contentView) {
        // Binding comes first because every later step reads the bound views. loadAdAndEnter must
        // also run before bindListeners, which reads mobileFromIntent.
        ButterKnife.bind(this);
        AppStartupHelper.setupStatusBar(this, null);
        requestPermissions();
        loadAdAndEnter();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityTracker.removeActivity(this);

        // Timers keep ticking after the activity dies unless they are cancelled, and their ticks
        // write into this screen's views.
        cancelCountDowns();

        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result so the social SDK can finish a QQ or WeChat authorization started in
        // onClick and report it to ShareAuthListener.
        SocialAuthManager.getInstance(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Copies the "extra_mobile" extra into mobileFromIntent when the intent has extras, for
     * bindListeners to prefill.
     */
    private void loadAdAndEnter() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mobileFromIntent = bundle.getString("extra_mobile");
        }
    }

    private void bindListeners() {
        // Every clickable view is routed to the single onClick, which switches on the view id.
        tvSelect.setOnClickListener(this);
        tvModifyPwd.setOnClickListener(this);
        btLogin.setOnClickListener(this);
        tvSendCheckCode.setOnClickListener(this);
        tvRegisterPwd.setOnClickListener(this);
        tvModifyPwd.setOnClickListener(this);
        imgWx.setOnClickListener(this);
        imgQq.setOnClickListener(this);

        // The button starts disabled. From here on only updateLoginButtonState toggles it, driven
        // by the text watchers below and by switchLoginMode.
        btLogin.setEnabled(false);
        tilPwd.setPasswordVisibilityToggleDrawable(R.drawable.selector_password_toggle);
        // Runs before any watcher is attached. The saved number it writes into both phone fields
        // therefore keeps the remembered avatar and greeting instead of triggering the reset
        // below.
        loadUserInfo();
        editMobilePwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit to the number means the remembered account may no longer apply. The
                // avatar and greeting fall back to the defaults before the button state is
                // re-evaluated.
                ivHead.setImageResource(R.mipmap.icon_default_login);
                tvName.setText("hello!");
                updateLoginButtonState();
            }
        });
        editMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                ivHead.setImageResource(R.mipmap.icon_default_login);
                tvName.setText("hello!");
                updateLoginButtonState();
            }
        });

        // This setText fires the watcher that was just attached, so the button state is
        // recomputed. An intent-supplied number replaces the one loadUserInfo restored in the
        // password form only; editMobile keeps the saved number.
        if (!TextUtils.isEmpty(mobileFromIntent)) {
            editMobilePwd.setText(mobileFromIntent);
            ivHead.setImageResource(R.mipmap.icon_default_login);
            tvName.setText("hello!");
        }

        editPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Password edits only affect whether login is allowed.
                updateLoginButtonState();
            }
        });
        editCheckCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateLoginButtonState();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_login:
                // Logged before validation, so a tap is counted even when its input is rejected.
                new ConfigurableLogPoint(new DeviceLogInfo(this)).setModuleId(2002).setEventKey("2002.3").setExtraCode(2003)
                        .logActivity(this);
                if (loginMode == MODE_PASSWORD) {
                    // Trimmed before the checks, so leading or trailing spaces never reach the
                    // server.
                    final String mobile = editMobilePwd.getText().toString().trim();
                    String password = editPwd.getText().toString().trim();

                    // Checks run in the order phone, empty password, password format. The first
                    // failure shows its message and stops, so a tap shows at most one error.
                    if (checkMobileValid(mobile)) {
                        if (TextUtils.isEmpty(password)) {
                            showToast(getString(R.string.password_empty_error));
                            return;
                        }
                        if (!FormatValidator.isValidPassword(password)) {
                            showToast(getString(R.string.password_format_error));
                            return;
                        }
                        loginWithPassword(mobile, password);
                    }
                } else if (loginMode == MODE_CAPTCHA) {
                    String mobile = editMobile.getText().toString().trim();
                    String captcha = editCheckCode.getText().toString().trim();
                    // The && short-circuits, so an invalid phone number shows only its own error
                    // and the captcha is not checked.
                    if (checkMobileValid(mobile)
                            && checkCaptchaValid(captcha)) {
                        loginWithCaptcha(mobile, captcha);
                    }
                }
                break;

            case R.id.img_qq:
                new ConfigurableLogPoint(new DeviceLogInfo(this)).setModuleId(2002).setEventKey("2002.8").logActivity(this);
                // Both providers share one listener class. The platform handed back to
                // onAuthSuccess decides which token field is sent to the server.
                SocialAuthManager.getInstance(this).authorize(this, SocialPlatform.QQ, new ShareAuthListener());
                break;
            case R.id.img_wx:
                new ConfigurableLogPoint(new DeviceLogInfo(this)).setModuleId(2002).setEventKey("2002.9").logActivity(this);
                SocialAuthManager.getInstance(this).authorize(this, SocialPlatform.WEIXIN, new ShareAuthListener());
                break;

            case R.id.tv_modify_pwd:
                String mobile = editMobilePwd.getText().toString().trim();
                // In password mode the link opens the reset screen with whatever number is typed,
                // possibly empty, because this path runs no validation.
                if (loginMode == MODE_PASSWORD) {
                    new ConfigurableLogPoint(new DeviceLogInfo(this)).setModuleId(2002).setEventKey("2002.5").logActivity(this);
                    Bundle bundle = new Bundle();
                    bundle.putString(MOBILE_KEY, mobile);
                    startActivityWithBundle(ResetPasswordActivity.class, bundle);
                } else if (loginMode == MODE_CAPTCHA) {
                    new ConfigurableLogPoint(new DeviceLogInfo(this)).setModuleId(2002).setEventKey("2002.7").logActivity(this);
                    // in captcha mode the number is typed into the captcha form's field
                    mobile = editMobile.getText().toString().trim();
                    if (checkMobileValid(mobile)) {
                        requestCaptcha(mobile, "voice");
                    }
                }
                break;
            case R.id.tv_register_pwd:
                new ConfigurableLogPoint(new DeviceLogInfo(this)).setModuleId(2002).setEventKey("2002.4").logActivity(this);
                startActivityAndClearTop(RegisterActivity.class);
                break;
            case R.id.tv_select:
                new ConfigurableLogPoint(new DeviceLogInfo(this)).setModuleId(2002).setEventKey("2002.2").logActivity(this);
                // The same link toggles between the two modes. switchLoginMode swaps its label so
                // it always names the other mode.
                if (loginMode == MODE_PASSWORD) {
                    switchLoginMode(MODE_CAPTCHA);
                } else {
                    switchLoginMode(MODE_PASSWORD);
                }
                break;

            case R.id.tv_send_check_code:
                new ConfigurableLogPoint(new DeviceLogInfo(this)).setModuleId(2002).setEventKey("2002.6").logActivity(this);
                // Same as the voice path but with the channel "mobile", which makes startCountDown
                // run the SMS timer on tvSendCheckCode.
                mobile = editMobile.getText().toString().trim();
                if (checkMobileValid(mobile)) {
                    requestCaptcha(mobile, "mobile");
                }
                break;

            case R.id.tv_voice_check_code:
                mobile = editMobile.getText().toString().trim();
                if (checkMobileValid(mobile)) {
                    requestCaptcha(mobile, "voice");
                }
                break;

            default:
                break;
        }
    }

    /**
     * Sets the mode first so that updateLoginButtonState, called last, judges the newly shown
     * form. The incoming form slides in from the left (password) or from the right (captcha) while
     * the other form is hidden.
     */
    private void switchLoginMode(int mode) {
        loginMode = mode;
        if (mode == MODE_PASSWORD) {
            llPwd.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_left));
            llCaptcha.setVisibility(View.GONE);
            llPwd.setVisibility(View.VISIBLE);
            llCaptcha.setVisibility(View.INVISIBLE);
            llPwd.setVisibility(View.VISIBLE);
            tvModifyPwd.setText(R.string.str_forget_password);
            tvSelect.setText(R.string.str_login_by_code);
        } else {
            llCaptcha.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));
            llPwd.setVisibility(View.GONE);
            llCaptcha.setVisibility(View.VISIBLE);
            llCaptcha.setVisibility(View.VISIBLE);
            llPwd.setVisibility(View.INVISIBLE);
            // In captcha mode tvModifyPwd becomes the voice-code link. Its string resource is
            // HTML, so it is parsed with Html.fromHtml.
            tvModifyPwd.setText(Html.fromHtml(getResources().getString(R.string.get_sound_code)));
            tvSelect.setText(R.string.str_login_by_pwd);
        }

        updateLoginButtonState();
    }

    /**
     * Only enables or disables the button; the detailed checks and messages happen in onClick. In
     * password mode the raw password text needs at least six characters: "12345" keeps the button
     * disabled and "123456" enables it. Captcha mode only needs both fields to be non-empty.
     */
    private void updateLoginButtonState() {
        if (loginMode == MODE_PASSWORD) {
            String mobile = editMobilePwd.getText().toString();
            String pwd = editPwd.getText().toString();

            if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(pwd) && pwd.length() > 5) {
                btLogin.setEnabled(true);
            } else {
                btLogin.setEnabled(false);
            }
        } else if (loginMode == MODE_CAPTCHA) {
            String mobile = editMobile.getText().toString();
            String captcha = editCheckCode.getText().toString();

            if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(captcha)) {
                btLogin.setEnabled(true);
            } else {
                btLogin.setEnabled(false);
            }
        }

    }

    /**
     * A two-step chain: first a login with an empty password and the captcha, then a user-info
     * request with the new access token.
     */
    private void loginWithCaptcha(final String mobile, String captcha) {
        showLoading();
        // The anonymous TypeToken subclass keeps the generic ResponseBean<JLBLoginInfo> type at
        // run time for Gson-style parsing. The same type is reused for both requests.
        final Type type = new TypeToken<ResponseBean<JLBLoginInfo>>() {
        }.getType();

        subscription = JlbApi.getInstance()
                .<ResponseBean<JLBLoginInfo>>login(mobile, "", captcha, type, new AndroidDeviceInfo(this))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<ResponseBean<JLBLoginInfo>, Observable<ResponseBean<JLBLoginInfo>>>() {
                    @Override
                    public Observable<ResponseBean<JLBLoginInfo>> call(ResponseBean<JLBLoginInfo> response) {
                        // Runs on the IO thread. The tokens and the nickname, which is the phone
                        // number, go into UserSession before the second request is made.
                        JLBLoginInfo loginInfo = response.result;
                        String accessToken = loginInfo.getAccess_token();
                        String refreshToken = loginInfo.getRefresh_token();

                        UserSession.getInstance().setRefreshToken(refreshToken);
                        UserSession.getInstance().setAccessToken(accessToken);
                        UserSession.getInstance().setNickName(mobile);

                        // The user-info response replaces the login response downstream, so
                        // onSuccess receives user info and not the token response.
                        return JlbApi.getInstance().<ResponseBean<JLBLoginInfo>>getUserInfo(accessToken, 0L, type).subscribeOn(Schedulers.io());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new com.drasavia.zhixuezhen.org.net.ResponseObserver<ResponseBean<JLBLoginInfo>>() {
                    @Override
                    protected void onSuccess(ResponseBean<JLBLoginInfo> response) {
                        JLBLoginInfo jlbLoginInfo = response.result;

                        // Saves the user-info result and stores the typed phone number as the
                        // current team id. loadUserInfo reads that id back to prefill both phone
                        // fields on the next visit.
                        UserSession.getInstance().saveLoginInfo(jlbLoginInfo);
                        // The field is read when the response arrives, so an edit made while
                        // loading is what gets saved.
                        UserSession.getInstance().setCurrentTeamId(editMobile.getText().toString().trim());

                        dismiss();
                        gotoMainActivity();
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        dismiss();
                        // A 400 is rewrapped with code -102 and the same message, so handleError
                        // receives that code instead of 400. Other errors are passed on unchanged.
                        if (e instanceof HttpException && ((HttpException) e).code() == 400) {
                            HttpException httpException = new HttpException(-102, e.getMessage());
                            handleError(httpException);
                        } else {
                            handleError((Exception) e);
                        }
                    }
                });
    }

    /**
     * Same two-step chain as loginWithCaptcha. It sends the password with an empty captcha, saves
     * the number from editMobilePwd, and rewraps a 400 as -105.
     */
    private void loginWithPassword(final String mobile, String password) {
        showLoading();
        final Type type = new TypeToken<ResponseBean<JLBLoginInfo>>() {
        }.getType();

        subscription = JlbApi.getInstance()
                .<ResponseBean<JLBLoginInfo>>login(mobile, password, "", type, new AndroidDeviceInfo(this))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<ResponseBean<JLBLoginInfo>, Observable<ResponseBean<JLBLoginInfo>>>() {
                    @Override
                    public Observable<ResponseBean<JLBLoginInfo>> call(ResponseBean<JLBLoginInfo> response) {
                        JLBLoginInfo loginInfo = response.result;
                        String accessToken = loginInfo.getAccess_token();
                        String refreshToken = loginInfo.getRefresh_token();

                        UserSession.getInstance().setRefreshToken(refreshToken);
                        UserSession.getInstance().setAccessToken(accessToken);
                        UserSession.getInstance().setNickName(mobile);

                        return JlbApi.getInstance().<ResponseBean<JLBLoginInfo>>getUserInfo(accessToken, 0L, type).subscribeOn(Schedulers.io());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new com.drasavia.zhixuezhen.org.net.ResponseObserver<ResponseBean<JLBLoginInfo>>() {
                    @Override
                    protected void onSuccess(ResponseBean<JLBLoginInfo> response) {
                        JLBLoginInfo jlbLoginInfo = response.result;

                        UserSession.getInstance().saveLoginInfo(jlbLoginInfo);
                        UserSession.getInstance().setCurrentTeamId(editMobilePwd.getText().toString().trim());

                        dismiss();
                        gotoMainActivity();
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        dismiss();
                        if (e instanceof HttpException && ((HttpException) e).code() == 400) {
                            HttpException httpException = new HttpException(-105, e.getMessage());
                            handleError(httpException);
                        } else {
                            handleError((Exception) e);
                        }
                    }
                });
    }

    /**
     * Callback-based and not stored in subscription. type is both the channel sent to the server
     * ("mobile" or "voice") and the key startCountDown uses to pick a timer.
     */
    private void requestCaptcha(String mobile, final String type) {
        JlbApi.getInstance().getCaptchaAsync(this, mobile, type, 2, new JsonCallback<ResponseBean<Object>>() {
            // This override of a starts the countdown for the requested channel. The override of b
            // below first calls the superclass version, then rewraps an HTTP 400 from the
            // Throwable that f() yields as code -103, in the same way as the login paths.
            @Override
            public void a(com.d.a.j.f<ResponseBean<Object>> response) {
                startCountDown(type);
            }

            @Override
            public void b(com.d.a.j.f<ResponseBean<Object>> response) {
                super.b(response);
                Throwable e = response.f();
                if (e instanceof HttpException && ((HttpException) e).code() == 400) {
                    HttpException httpException = new HttpException(-103, e.getMessage());
                    handleError(httpException);
                } else {
                    handleError((Exception) e);
                }
            }
        });
    }

    /**
     * type and openId come from ShareAuthListener, which passes nickname and avatar as empty
     * strings. The response is kept as raw JSON so its code can be inspected before a model is
     * chosen.
     */
    private void loginWithThirdParty(int type, String openId, String nickName, String strAvatar) {
        showLoading();
        final Type loginInfoType = new TypeToken<ResponseBean<JLBLoginInfo>>() {
        }.getType();

        subscription = JlbApi.getInstance()
                .<JSONObject>oauthLogin(type, 2, openId, nickName, strAvatar, JSONObject.class, new AndroidDeviceInfo(this))
                .subscribeOn(Schedulers.io())
                // the step below shows errors and opens screens, so it runs on the main thread
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<JSONObject, Observable<JSONObject>>() {
                    @Override
                    public Observable<JSONObject> call(JSONObject jsonObject) {
                        dismiss();
                        // Parsed first as the generic BaseResponseBean only to read code and
                        // message. The full login model is parsed again only when the code is 200.
                        final BaseResponseBean baseResponseBean = GsonHelper.fromJson(jsonObject.toString(), BaseResponseBean.class);
                        int code = baseResponseBean.code;
                        String message = baseResponseBean.message;

                        if (code == 200) {
                            final ResponseBean<JLBLoginInfo> responseBean = GsonHelper.fromJson(jsonObject.toString(), loginInfoType);
                            JLBLoginInfo jlbLoginInfo = responseBean.result;
                            String accessToken = jlbLoginInfo.getAccess_token();
                            String refreshToken = jlbLoginInfo.getRefresh_token();

                            UserSession.getInstance().setRefreshToken(refreshToken);
                            UserSession.getInstance().setAccessToken(accessToken);

                            // Stores the tokens, without the nickname that the phone paths set. It
                            // then requests user info as raw JSON for the subscriber to check.
                            return JlbApi.getInstance().getUserInfoAs(accessToken, 0L, JSONObject.class).subscribeOn(Schedulers.io());
                        } else if (code == 4000025) {
                            // account not bound yet: hand the server's result to the binding screen
                            String openId = GsonHelper.fromJson(jsonObject.toString(), Response4StrResultBean.class).getResult();
                            Bundle bundle = new Bundle();
                            bundle.putString("param_result", openId);
                            startActivityWithBundle(BindMobileActivity.class, bundle);
                        } else {
                            // Any other code is reported through handleError with the server's own
                            // code and message.
                            handleError(new HttpException(code, message));
                        }
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new com.drasavia.zhixuezhen.org.net.ResponseObserver<JSONObject>() {
                    @Override
                    protected void onSuccess(JSONObject jsonObject) {
                        // The user-info JSON carries its own code; only 200 saves the session and
                        // opens the main screen. This path stores no team id, so the next visit
                        // does not prefill the phone from it.
                        dismiss();
                        final ResponseBean<JLBLoginInfo> responseBean = GsonHelper.fromJson(jsonObject.toString(), loginInfoType);
                        int code = responseBean.code;
                        String message = responseBean.message;
                        if (code == 200) {
                            JLBLoginInfo jlbLoginInfo = responseBean.result;
                            UserSession.getInstance().saveLoginInfo(jlbLoginInfo);
                            gotoMainActivity();
                        } else {
                            handleError(new HttpException(code, message));
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        dismiss();
                        handleError((Exception) e);
                    }
                });
    }


    /**
     * Any type other than "mobile" is treated as voice. Each timer runs 60 s in 1 s ticks, the
     * link is unclickable during the count, and onFinish restores the label and clickability.
     */
    private void startCountDown(final String type) {
        if (TextUtils.equals("mobile", type)) {
            showToastRes(R.string.captcha_has_send_ok);
            smsCountDownTimer = new CountDownTimer(60 * 1000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division drops the remainder, so a tick with 42300 ms left shows "42
                    // s".
                    tvSendCheckCode.setText(millisUntilFinished / 1000 + " s");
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
                    // The voice variant writes the whole seconds into the get_code_again format
                    // and greys the link.
                    tvModifyPwd.setText(Html.fromHtml(getString(R.string.get_code_again, (int) (millisUntilFinished / 1000))));
                    tvModifyPwd.setTextColor(getResources().getColor(R.color.color_8e8e93));
                    tvModifyPwd.setClickable(false);
                }

                @Override
                public void onFinish() {
                    tvModifyPwd.setText(Html.fromHtml(getString(R.string.get_sound)));
                    tvModifyPwd.setClickable(true);
                }
            };
            voiceCountDownTimer.start();
        }
    }

    /**
     * Nulls each field after cancelling it, so a second call does nothing further.
     */
    private void cancelCountDowns() {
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
     * Phone problems are reported through showError, while the captcha and password checks use
     * showToast.
     */
    private boolean checkMobileValid(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            showError(getString(R.string.mobile_empty_error));
            return false;
        } else if (!FormatValidator.isValidMobile(mobile)) {
            showError(getString(R.string.mobile_not_valid));
            return false;
        }

        return true;
    }

    /**
     * Only checks for emptiness; any format rule is left to the server.
     */
    private boolean checkCaptchaValid(String captcha) {
        if (TextUtils.isEmpty(captcha)) {
            showToast("验证码不能为空");
            return false;
        }
        return true;
    }

    /**
     * Asks for seven permissions at once. When the callback's boolean is false, a non-cancelable
     * dialog appears whose only button finishes this activity, so the screen cannot be used past
     * that dialog.
     */
    private void requestPermissions() {
        requestPermissionsWithCallback(new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE
        }, new PermissionHelper.ResultCallback() {
            @Override
            public void onPermissionsResult(int i, String[] strings, int[] ints, boolean b) {
                if (!b) {
                    new MessageAlertDialog(LoginActivity.this)
                            .build2()
                            .setMessage(getString(R.string.permission_insuffient))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    finish();
                                }
                            })
                            .show();
                }
            }
        });
    }

    @Override
    public float getSizeInDp() {
        return 667;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    /**
     * Carries social SDK results back into this screen. A successful authorization becomes a
     * server login through loginWithThirdParty; errors and cancellations only show a message.
     */
    private class ShareAuthListener implements AuthListener {
        @Override
        public void onAuthSuccess(SocialPlatform platform, Map<String, String> token) {
            // Success is announced before the server login starts; the server's own verdict
            // arrives later through loginWithThirdParty.
            showError(getString(R.string.auth_success));
            switch (platform) {
                case WEIXIN:
                    // WeChat sends the authorization "code" value in the openId argument with type
                    // 7.
                    String code = token.get("code");
                    loginWithThirdParty(7, code, "", "");
                    break;
                case QQ:
                    String openid = token.get("openid");
                    String accesstoken = token.get("access_token");
                    // QQ sends the "access_token" value in the openId slot with type 8.
                    loginWithThirdParty(8, accesstoken, "", "");
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onAuthError(SocialPlatform platform, String errorInfo) {
            showToastRes(R.string.auth_error);
        }

        @Override
        public void onAuthCancel(SocialPlatform platform) {
            showError(getString(R.string.auth_cancel));
        }

        @Override
        public void showInstallWeixinDialog() {
            // The positive button opens the weixin_url_str link through an ACTION_VIEW intent; the
            // negative button only closes the dialog.
            new AlertDialog.Builder(LoginActivity.this)
                    .setTitle(getString(R.string.weixin_share_dailog_title))
                    .setMessage(getString(R.string.weixin_share_dialog_message))
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .setPositiveButton(getString(R.string.go_install_str), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Uri uri = Uri.parse(getString(R.string.weixin_url_str));
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                    })
                    .show();
        }
    }

    /**
     * Restores the last account's look. A stored avatar URL is loaded with Glide as a
     * centre-cropped circle at the dim_50 size. With no URL but a saved uid, AvatarLoader is
     * called with that uid. With neither, the method returns before touching the greeting or the
     * phone fields.
     */
    private void loadUserInfo() {
        String headUrl = AppPrefs.getAvatar();
        int defAvatarSize = getResources().getDimensionPixelSize(R.dimen.dim_50);
        long uid = AppPrefs.getLastLoginUid();
        String nickName = AppPrefs.getLastLoginName();
        if (TextUtils.isEmpty(headUrl)) {
            if (uid == 0) {

                return;
            }
            AvatarLoader.getInstance(getApplicationContext())
                    .loadAvatarWithStyle(headUrl, uid, defAvatarSize, AvatarLoader.HoloStyle.None)
                    .b(defAvatarSize, defAvatarSize)
                    .a(Bitmap.Config.RGB_565)
                    .b(R.mipmap.icon_default_login)
                    .a(R.mipmap.icon_default_login)
                    .a(ivHead);
        } else {
            com.bumptech.glide.Glide.with(getApplicationContext())
                    .load(headUrl)
                    .dontAnimate()
                    .centerCrop()
                    .override(defAvatarSize, defAvatarSize)
                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(getApplicationContext()),
                            new CircleCropTransformation(getApplicationContext())})
                    .into(ivHead);
        }


        // A saved name "Sam" yields "hello! Sam".
        String myName = String.format("hello! %s", nickName);
        tvName.setText(myName);

        // The current team id holds the phone number saved by the last phone login, so both forms
        // start prefilled with it.
        String myPhone = UserSession.getInstance().getCurrentTeamId();
        editMobilePwd.setText(myPhone);
        editMobile.setText(myPhone);
    }
}
