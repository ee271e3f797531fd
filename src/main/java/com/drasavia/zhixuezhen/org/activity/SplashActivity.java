/*
 * Shows a splash layout with no title bar and logs the screen on every resume. Half a second after
 * layout, it sends the user to the main screen if UserSession reports a login, or to the login
 * screen otherwise. It is registered with ActivityTracker from create to destroy, and consume
 * returns false for any pending notification. Leaving for login finishes this screen before
 * starting the next one, so the splash does not stay in the back stack.
 */
package com.drasavia.zhixuezhen.org.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.drasavia.zhixuezhen.app.notification.PendingNotification;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.base.ActivityTracker;
import com.drasavia.zhixuezhen.org.base.BaseActivity;
import com.drasavia.zhixuezhen.org.helper.UserSession;
import com.drasavia.zhixuezhen.org.logging.DeviceLogInfo;
import com.drasavia.zhixuezhen.org.logging.PrefixedLogPoint;

/**
 * 欢迎界面
 */
public class SplashActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTracker.addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so coming back to this screen logs it again.
        new PrefixedLogPoint(new DeviceLogInfo(this), 2001)
                .logActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityTracker.removeActivity(this);
    }

    @Override
    protected boolean isTitleBarVisible() {
        return false;
    }

    @Override
    protected boolean useLightStatusBar() {
        return true;
    }

    @Override
    public boolean consume(PendingNotification notification) {
        // Returning false leaves any pending notification unhandled by this screen.
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onLayoutCreated(View root) {
        // The Handler is created on the main thread, so run executes on the UI thread after 500
        // milliseconds.
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                long uid = UserSession.getInstance().getUid();
                String userName = UserSession.getInstance().getNickName();
                Log.i("userid", "" + uid);
                Log.i("userName", userName);
                //已登录进入主页，否则进入登录页
                if (UserSession.getInstance().isLoggedIn()) {
                    gotoMainActivity();
                } else {
                    gotoLoginActivity();
                }
            }
        }, 500);
    }

    private void gotoLoginActivity() {
        // finish runs before startActivityAndClearTop, and the fade pair then replaces the default
        // transition animation.
        finish();

        startActivityAndClearTop(LoginActivity.class);

        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
