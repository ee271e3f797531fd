package com.fqj.sdk.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fqj.sdk.social.listener.AuthListener;
import com.fqj.sdk.social.log.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the social SDK's sign-in entry point. No platform sign-in service is reachable, so
 * an authorize call answers the listener with onAuthError; no token is made up. Only a test,
 * through setWeixinCodeForTest, makes the next WeChat authorize succeed with the code it gives.
 */
public class SocialAuthManager {
    private static SocialAuthManager instance;
    private static String weixinCodeForTest;

    /**
     * For tests only: the auth code that the next WeChat authorize hands back, once (a code the
     * backend stand-in knows); null restores the not-available default.
     */
    public static synchronized void setWeixinCodeForTest(String code) {
        weixinCodeForTest = code;
    }

    public static synchronized SocialAuthManager getInstance(Context context) {
        if (instance == null) {
            instance = new SocialAuthManager();
        }
        return instance;
    }

    public void authorize(Activity activity, SocialPlatform platform, AuthListener listener) {
        Logger.log("authorize with " + platform);
        String code;
        synchronized (SocialAuthManager.class) {
            code = null;
            if (platform == SocialPlatform.WEIXIN) {
                code = weixinCodeForTest;
                weixinCodeForTest = null;
            }
        }
        if (code != null && listener != null) {
            Map<String, String> token = new HashMap<>();
            token.put("code", code);
            listener.onAuthSuccess(platform, token);
        } else if (listener != null) {
            listener.onAuthError(platform, "sign-in service for " + platform + " is not available");
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No platform activity is started, so there is no result to read.
    }
}
