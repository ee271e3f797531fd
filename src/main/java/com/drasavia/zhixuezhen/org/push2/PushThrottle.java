/*
 * Gates push SDK start-up from activities. tryPush returns early for a fixed set of entry and
 * account screens and for any call within 60 seconds of the last start; otherwise it calls
 * PushHelper.initialize2.
 */
package com.drasavia.zhixuezhen.org.push2;

import android.app.LauncherActivity;
import android.content.Context;
import android.text.TextUtils;

import com.drasavia.zhixuezhen.org.activity.BindMobileActivity;
import com.drasavia.zhixuezhen.org.activity.LoginActivity;
import com.drasavia.zhixuezhen.org.activity.RegisterActivity;
import com.drasavia.zhixuezhen.org.activity.ResetPasswordActivity;
import com.drasavia.zhixuezhen.org.activity.SplashActivity;
import com.drasavia.zhixuezhen.org.base.ShellActivity;

/**
 * 推送初始化节流控制器
 * 频率：60s间隔，列表中的Activity不触发
 */
public class PushThrottle {
    private static final Class[] EXCLUDED_ACTIVITIES = {
            LauncherActivity.class,
            SplashActivity.class,
            ShellActivity.class,
            LoginActivity.class,
            RegisterActivity.class,
            BindMobileActivity.class,
            ResetPasswordActivity.class,
    };
    private static final long MIN_INTERVAL_MS = 60 * 1000;
    /**
     * The field is static, so the window is shared by every PushThrottle instance; starting at 0
     * lets the first call through.
     */
    private static long lastPushTime = 0;

    /**
     * 尝试发起推送服务
     * @param context
     */
    public void tryPush(Context context, Class activityClass) {
        if (isExcluded(activityClass)) {
            return;
        }
        if (!isIntervalElapsed()) {
            return;
        }
        PushHelper.getInstance().initialize2(context);
        // The time is stamped after initialize2 returns. For example, after a start at 100000 ms,
        // a call at 150000 is skipped (50000 < 60000), while one at 160000 runs.
        lastPushTime = System.currentTimeMillis();
    }

    protected boolean isIntervalElapsed() {
        long now = System.currentTimeMillis();
        return now - lastPushTime >= MIN_INTERVAL_MS;
    }

    protected boolean isExcluded(Class activityClass) {
        for (Class clazz : EXCLUDED_ACTIVITIES) {
            // Names are compared in full; this list includes ShellActivity but not
            // HomeFlashScreenActivity, unlike ExcludedActivityChecker.
            boolean excluded = TextUtils.equals(clazz.getName(), activityClass.getName());
            if (excluded) return true;
        }
        return false;
    }
}
