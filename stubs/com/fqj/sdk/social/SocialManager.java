package com.fqj.sdk.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fqj.sdk.social.listener.ShareListener;
import com.fqj.sdk.social.log.Logger;
import com.fqj.sdk.social.params.ShareParams;

/**
 * Stand-in for the social SDK's share entry point. No platform client is reachable, so a share is
 * logged with what it holds and handed straight back to the listener as the platform reports a
 * finished share: onSuccess with the platform it was sent to.
 */
public class SocialManager {
    private static SocialManager instance;

    public static synchronized SocialManager get(Context context) {
        if (instance == null) {
            instance = new SocialManager();
        }
        return instance;
    }

    public void share(Activity activity, SharePlatform platform, ShareParams params, ShareListener listener) {
        Logger.log("share to " + platform + ": " + params);
        if (listener != null) {
            listener.onSuccess(platform);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No platform activity is started, so there is no result to read.
    }
}
