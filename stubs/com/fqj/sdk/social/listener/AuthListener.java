package com.fqj.sdk.social.listener;

import com.fqj.sdk.social.SocialPlatform;

import java.util.Map;

/**
 * Stand-in for the social SDK's sign-in callback.
 */
public interface AuthListener {
    void onAuthSuccess(SocialPlatform platform, Map<String, String> token);

    void onAuthError(SocialPlatform platform, String errorInfo);

    void onAuthCancel(SocialPlatform platform);

    void showInstallWeixinDialog();
}
