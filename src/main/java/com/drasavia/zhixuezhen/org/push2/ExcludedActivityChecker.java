/*
 * Tells whether an activity class is one of a fixed set of launcher, splash and account screens by
 * comparing its fully qualified name against a static array.
 */
package com.drasavia.zhixuezhen.org.push2;

import android.app.LauncherActivity;
import android.text.TextUtils;

import com.drasavia.zhixuezhen.org.activity.BindMobileActivity;
import com.drasavia.zhixuezhen.org.activity.HomeFlashScreenActivity;
import com.drasavia.zhixuezhen.org.activity.LoginActivity;
import com.drasavia.zhixuezhen.org.activity.RegisterActivity;
import com.drasavia.zhixuezhen.org.activity.ResetPasswordActivity;
import com.drasavia.zhixuezhen.org.activity.SplashActivity;

/**
 * 判断Activity是否在排除列表中
 */
public class ExcludedActivityChecker {
    /**
     * The array is scanned in full on each call until a match is found, so the order of entries
     * has no effect on the result.
     */
    private static Class[] EXCLUDED_ACTIVITIES = {
            LauncherActivity.class,
            SplashActivity.class,
            LoginActivity.class,
            RegisterActivity.class,
            BindMobileActivity.class,
            ResetPasswordActivity.class,
            HomeFlashScreenActivity.class
    };

    public boolean isExcluded(Class activityClass) {
        for (Class clazz : EXCLUDED_ACTIVITIES) {
            boolean excluded = TextUtils.equals(clazz.getName(), activityClass.getName());
            if (excluded) return true;
        }
        return false;
    }
}
