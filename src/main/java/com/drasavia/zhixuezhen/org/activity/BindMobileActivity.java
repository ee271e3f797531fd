/*
 * Binds a phone number to an account by verification code: the user requests an SMS or voice code,
 * then submits the number and code. On submit it logs in with the number and code, writes the
 * returned tokens into UserSession, then calls bindOauth with the string read from the intent.
 * Both requests run on an io thread and the final response comes back on the main thread. A
 * 60-second CountDownTimer blocks the matching send link after each request. onDestroy cancels
 * both timers and the pending request so no callback reaches released views.
 */
package com.drasavia.zhixuezhen.org.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.drasavia.zhixuezhen.base.widget.HackedTextView;
import com.drasavia.zhixuezhen.org.AndroidDeviceInfo;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.base.ActivityTracker;
import com.drasavia.zhixuezhen.org.base.BaseActivity;
import com.drasavia.zhixuezhen.org.helper.UserSession;
import com.drasavia.zhixuezhen.org.model.HttpException;
import com.drasavia.zhixuezhen.org.model.JLBLoginInfo;
import com.drasavia.zhixuezhen.org.model.ResponseBean;
import com.drasavia.zhixuezhen.org.net.JlbApi;
import com.drasavia.zhixuezhen.org.net.JsonCallback;
import com.drasavia.zhixuezhen.org.net.ResponseObserver;
import com.drasavia.zhixuezhen.org.util.AppPrefs;
import com.drasavia.zhixuezhen.org.util.FormatValidator;

import java.lang.reflect.Type;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class BindMobileActivity extends BaseActivity implements View.OnClickListener {
  /**
   * Intent extra key; its string is passed unchanged to bindOauth, and when it is absent
   * resultParam stays null and null is passed.
   */
  public static final String RESULT_PARAM_KEY = "param_result";

  @BindView(R.id.edit_mobile)
  EditText editMobile;
  @BindView(R.id.edit_check_code)
  EditText editCheckCode;
  @BindView(R.id.tv_send_check_code)
  TextView tvSendCheckCode;
  @BindView(R.id.tv_voice_check_code)
  TextView tvVoiceCheckCode;
  @BindView(R.id.bt_back)
  ImageButton btBack;
  @BindView(R.id.tv_title)
  HackedTextView tvTitle;
  @BindView(R.id.btn_save)
  Button btnSave;

  /**
   * Created on each successful SMS request and cancelled and nulled by cancelTimers; null until
   * the first request.
   */
  private CountDownTimer sendCodeTimer;
  /**
   * Same as sendCodeTimer but for voice requests; the two run independently, so both links can
   * count down at once.
   */
  private CountDownTimer voiceCodeTimer;
  private String resultParam;
  /**
   * Only the most recent bind chain is held here, so onDestroy can unsubscribe it and drop a late
   * result.
   */
  private Subscription subscription;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Paired with ActivityTracker.removeActivity in onDestroy, so the tracker holds the activity
    // only while it is alive.
    ActivityTracker.addActivity(this);
  }

  @Override
  protected void onLayoutCreated(View rootView) {
    // Must run before setupViews, because the @BindView fields are null until ButterKnife assigns
    // them.
    ButterKnife.bind(this);
    loadAdAndEnter();
    setupViews();
  }

  private void loadAdAndEnter() {
    Bundle bundle = getIntent().getExtras();
    // With no extras at all, resultParam stays null and binding still proceeds with null.
    if (bundle == null) return;

    resultParam = bundle.getString(RESULT_PARAM_KEY);
  }

  private void setupViews() {
    tvSendCheckCode.setOnClickListener(this);
    tvVoiceCheckCode.setOnClickListener(this);
    btBack.setOnClickListener(this);
    btnSave.setOnClickListener(this);
    tvTitle.setText("绑定手机");
    tvVoiceCheckCode.setText(Html.fromHtml(getResources().getString(R.string.get_sound_code_bind)));

    editMobile.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable editable) {

      }
    });

    editCheckCode.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable editable) {

      }
    });
  }

  @Override
  public void onClick(View v) {
    // The number is trimmed, so leading or trailing spaces are not validated or sent.
    final String mobile = editMobile.getText().toString().trim();
    switch (v.getId()) {
      case R.id.tv_send_check_code:
        if (!validateMobile(mobile)) {
          break;
        }
        // The type string picks the delivery channel for the request and also which timer
        // startCountdown builds.
        sendCheckCode(mobile, "mobile");
        break;
      case R.id.tv_voice_check_code:
        if (!validateMobile(mobile)) {
          break;
        }
        sendCheckCode(mobile, "voice");
        break;
      case R.id.btn_save:
        // Unlike the number, the code is read without trim, so a code of only spaces is non-empty
        // and reaches bindMobile.
        String code = editCheckCode.getText().toString();
        // The || short-circuits: if the number fails, the code is not checked, so at most one
        // error message appears per click.
        if (!validateMobile(mobile) || !validateCode(code)) {
          break;
        }
        bindMobile(mobile, code, resultParam);
        break;
      case R.id.bt_back:
        finish();
        break;
    }
  }

  /**
   * 验证验证码
   */
  private boolean validateCode(String code) {
    // Only emptiness is checked; length and characters are left to the server.
    if (TextUtils.isEmpty(code)) {
      showToast((CharSequence) "验证码不能为空");
      return false;
    }

    return true;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    ActivityTracker.removeActivity(this);
    // Cancelling stops onTick and onFinish from writing to views after the activity is destroyed.
    cancelTimers();
    if (subscription != null) {
      subscription.unsubscribe();
    }
  }

  private void bindMobile(final String mobile, String checkCode, final String resultParam) {
    showLoading();
    //登陆获取token，然后设置登陆信息
    final Type type = new TypeToken<ResponseBean<JLBLoginInfo>>() {
    }.getType();
    // The login call gets the number, an empty string and the code; the flatMap then issues
    // bindOauth only after the login response arrives, so the two requests always run in that
    // order.
    subscription = JlbApi.getInstance().<ResponseBean<JLBLoginInfo>>login(mobile, "", checkCode, type, new AndroidDeviceInfo(this))
        .subscribeOn(Schedulers.io())
        .flatMap(
            new Func1<ResponseBean<JLBLoginInfo>, Observable<ResponseBean<JLBLoginInfo>>>() {
              @Override
              public Observable<ResponseBean<JLBLoginInfo>> call(ResponseBean<JLBLoginInfo> responseBean) {
                // responseBean.result is used without a null check; an exception thrown inside the
                // flatMap function ends the stream with an error rather than reaching onSuccess.
                JLBLoginInfo info = responseBean.result;
                String userAccessToken = info.getAccess_token();
                String userRefreshToken = info.getRefresh_token();
                // The tokens are stored before bindOauth is built, so they are in UserSession by
                // the time the second request starts.
                UserSession.getInstance().setRefreshToken(userRefreshToken);
                UserSession.getInstance().setAccessToken(userAccessToken);
                // Both the nickname and the current team id are set to the phone number itself.
                UserSession.getInstance().setNickName(mobile);
                UserSession.getInstance().setCurrentTeamId(mobile);
                AppPrefs.setUid(info.getUserId());
                // The same type token is reused, so the bind response is also parsed as
                // ResponseBean<JLBLoginInfo>; that second result, not the login one, is what
                // onSuccess saves.
                return JlbApi.getInstance().<ResponseBean<JLBLoginInfo>>bindOauth(resultParam, type, new
                    AndroidDeviceInfo(BindMobileActivity.this))
                    .subscribeOn(Schedulers.io());


              }
            })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ResponseObserver<ResponseBean<JLBLoginInfo>>() {
          @Override
          protected void onSuccess(ResponseBean<JLBLoginInfo> responseBean) {
            JLBLoginInfo info = responseBean.result;
            // Saves the bindOauth result as a whole, after the flatMap stored the login tokens
            // field by field.
            UserSession.getInstance().saveLoginInfo(info);
            dismiss();
            gotoMainActivity();
          }

          @Override
          protected void onFailure(Throwable e) {
            dismiss();
            // A 400 from either request is rewrapped with code -102 and the same message, so
            // handleError receives -102 instead of 400; any other error goes through as it is.
            if (e instanceof HttpException && ((HttpException) e).code() == 400) {
              HttpException exception = new HttpException(-102, e.getMessage());
              handleError(exception);
            } else {
              handleError((Exception) e);
            }
          }
        });
  }

  private void sendCheckCode(final String mobile, final String type) {
    // The type string and 2 are passed through to getCaptchaAsync; the countdown starts only from
    // a, so a failed request leaves the link clickable.
    JlbApi.getInstance().getCaptchaAsync(this, mobile, type, 2,
        new JsonCallback<ResponseBean<Void>>() {
          @Override
          public void a(com.d.a.j.f<ResponseBean<Void>> response) {
            startCountdown(type);
          }

          @Override
          public void b(com.d.a.j.f<ResponseBean<Void>> response) {
            super.b(response);
            Throwable e = response.f();
            // As in bindMobile, a 400 is rewrapped with its message kept, here with code -103,
            // before handleError.
            if (e instanceof HttpException && ((HttpException) e).code() == 400) {
              HttpException exception = new HttpException(-103, e.getMessage());
              handleError(exception);
            } else {
              handleError((Exception) e);
            }

          }
        });
  }

  private void startCountdown(String type) {
    // Only the exact string "mobile" takes the SMS branch; any other value, including "voice",
    // falls through to the voice timer.
    if (TextUtils.equals("mobile", type)) {
      showToastRes(R.string.captcha_has_send_ok);
      // 60000 ms total with ticks every 1000 ms; onTick shows whole seconds by integer division,
      // e.g. 59999 ms left displays "59 s".
      sendCodeTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
          tvSendCheckCode.setText(millisUntilFinished / 1000 + " s");
          tvSendCheckCode.setTextColor(getResources().getColor(R.color.color_FFA42F));
          // Clickability is switched off on every tick and only restored in onFinish, so repeat
          // taps cannot start a second request mid-countdown.
          tvSendCheckCode.setClickable(false);
        }

        @Override
        public void onFinish() {
          tvSendCheckCode.setText(getString(R.string.get_captcha));
          tvSendCheckCode.setClickable(true);
        }
      };
      sendCodeTimer.start();
      return;
    }


    showToastRes(R.string.captcha_has_send_ok_voice);
    voiceCodeTimer = new CountDownTimer(60000, 1000) {
      @Override
      public void onTick(long millisUntilFinished) {
        // The remaining seconds are cast to int and formatted into get_code_again, then rendered
        // as HTML, e.g. 42500 ms left gives 42.
        tvVoiceCheckCode.setText(Html.fromHtml(getString(R.string.get_code_again, (int)
            (millisUntilFinished / 1000))));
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

  /**
   * Each timer is nulled after cancel, so a second call does nothing.
   */
  private void cancelTimers() {
    if (sendCodeTimer != null) {
      sendCodeTimer.cancel();
      sendCodeTimer = null;
    }
    if (voiceCodeTimer != null) {
      voiceCodeTimer.cancel();
      voiceCodeTimer = null;
    }
  }


  /**
   * 验证手机号
   */
  private boolean validateMobile(String mobile) {
    // Emptiness is checked first, so an empty field shows mobile_empty_error rather than the
    // format error.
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

  @Override
  protected int getLayoutId() {
    return R.layout.activity_bind_mobile;
  }

  @Override
  protected boolean isTitleBarVisible() {
    // The layout draws its own header, with tvTitle and btBack, instead of the base title bar.
    return false;
  }

}
