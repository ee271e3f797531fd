package com.fqj.sdk.social.listener;

import com.fqj.sdk.social.SharePlatform;

/**
 * Stand-in for the social SDK's share callback.
 */
public interface ShareListener {
    void onSuccess(SharePlatform platform);

    void onError(SharePlatform platform, String msg);

    void onCancel(SharePlatform platform);

    void onClientNotInstalled();
}
