package com.fqj.sdk.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fqj.sdk.social.listener.AuthListener;
import com.fqj.sdk.social.log.Logger;

/**
 * Stand-in for the social SDK's sign-in entry point. No platform sign-in service is reachable, so
 * an authorize call answers the listener with onAuthError; no token is made up.
 */
public class SocialAuthManager {
    private static SocialAuthManager instance;

    public static synchronized SocialAuthManager getInstance(Context context) {
        if (instance == null) {
            instance = new SocialAuthManager();
        }
        return instance;
    }

    public void authorize(Activity activity, SocialPlatform platform, AuthListener listener) {
        Logger.log("authorize with " + platform);
        if (listener != null) {
            listener.onAuthError(platform, "sign-in service for " + platform + " is not available");
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No platform activity is started, so there is no result to read.
    }
}
