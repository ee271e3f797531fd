/*
 * Shows a full-screen splash image for three seconds, then opens MainActivity when the countdown
 * ends or when the skip label is tapped. The image URL comes from a ResourceAd parcelable that the
 * launch intent carries under EXTRA_RESOURCE_AD. onLayoutCreated binds the views, reads that
 * extra, then loads the image and starts the timer, in that order. The countDownTimer field is
 * shared by startCountdown, gotoMainActivity and onDestroy, and the last two cancel it so that
 * onFinish does not navigate after a skip tap or after destruction. Through CustomAdapt, the class
 * also tells AutoSize to scale this screen by its height.
 */
package com.drasavia.zhixuezhen.org.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.base.ActivityTracker;
import com.drasavia.zhixuezhen.org.base.BaseActivity;
import com.drasavia.zhixuezhen.org.logging.ConfigurableLogPoint;
import com.drasavia.zhixuezhen.org.logging.DeviceLogInfo;
import com.drasavia.zhixuezhen.org.model.ResourceAd;

import me.jessyan.autosize.internal.CustomAdapt;

public class HomeFlashScreenActivity extends BaseActivity implements CustomAdapt {
    /**
     * The code that launches this screen must put the ResourceAd under this key; loadAdAndEnter
     * reads it back.
     */
    public static final String EXTRA_RESOURCE_AD = "RESOURCE_AD";
    @BindView(R.id.imageView)
    ImageView imageView;
    @BindView(R.id.bt_skip)
    TextView btSkip;
    @BindView(R.id.iv_logo)
    ImageView ivLogo;
    @BindView(R.id.tv_app_name)
    TextView tvAppName;
    @BindView(R.id.tv_app_declaration)
    TextView tvAppDeclaration;
    @BindView(R.id.rl_bottom)
    RelativeLayout rlBottom;
    private CountDownTimer countDownTimer;
    /**
     * Set only from the intent extra, and read by loadAdImage right after for its picture URL.
     */
    private ResourceAd resourceAd;

    @Override
    protected boolean useLightStatusBar() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_flash_screen;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeActivity in onDestroy, so ActivityTracker holds this screen only while
        // it exists.
        ActivityTracker.addActivity(this);
    }

    @Override
    protected boolean isTitleBarVisible() {
        return false;
    }

    @Override
    protected void onLayoutCreated(View rootView) {
        // Views must be bound before loadAdImage uses tvAppName, imageView and btSkip, and
        // resourceAd must be read before its URL is taken, hence this order.
        ButterKnife.bind(this);
        loadAdAndEnter();
        loadAdImage();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops a pending onFinish from opening MainActivity after this screen is
        // gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        ActivityTracker.removeActivity(this);
    }

    private void loadAdAndEnter() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            resourceAd = extras.getParcelable(EXTRA_RESOURCE_AD);
        }
    }

    private void loadAdImage() {
        tvAppName.getPaint().setFakeBoldText(true);
        String picUrl = resourceAd.getPicUrl();
        Glide.with(getApplicationContext()).load(picUrl).centerCrop().into(imageView);

        startCountdown();
    }

    private void startCountdown() {
        btSkip.setVisibility(View.VISIBLE);
        // The timer runs three seconds in total and ticks once a second; for example, a tick at
        // 2990 ms left shows Math.round(2.99) = 3 after the label text, and a tick at 1990 ms left
        // shows 2.
        countDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btSkip.setText("跳过" + Math.round((millisUntilFinished / 1000.0)) + "s");
            }

            @Override
            public void onFinish() {
                btSkip.setVisibility(View.GONE);
                gotoMainActivity();
            }
        }.start();
    }

    @Override
    @OnClick(R.id.bt_skip)
    public void gotoMainActivity() {
        ConfigurableLogPoint countLogPoint = new ConfigurableLogPoint(new DeviceLogInfo(this));
        countLogPoint.setModuleId(2001).setEventKey("2001.2").logActivity(this);

        // Cancelling here means a skip tap is not followed by a second launch of MainActivity when
        // the timer would have run out.
        countDownTimer.cancel();
        ActivityTracker.clearActivities();
        startActivityAndClearTop(MainActivity.class);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    public float getSizeInDp() {
        return 667;
    }
}
