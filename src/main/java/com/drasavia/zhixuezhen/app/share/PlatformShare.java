/*
 * Shares content through a social SDK platform: share copies the ShareContent fields into SDK
 * parameters and hands them, with the stored platform and callback, to the SocialManager obtained
 * for the activity. The two-argument constructor supplies a ShareCallbackHandler that reports
 * results as toasts.
 */
package com.drasavia.zhixuezhen.app.share;

import android.app.Activity;

import com.fqj.sdk.social.SharePlatform;
import com.fqj.sdk.social.SocialManager;
import com.fqj.sdk.social.params.ShareParams;

public class PlatformShare implements ShareHandler {

    private final SharePlatform platform;
    private final Activity activity;
    private final ShareCallbackHandler callback;

    public PlatformShare(SharePlatform platform, Activity activity) {
        this(platform, activity, new ShareCallbackHandler(activity));
    }

    public PlatformShare(SharePlatform platform, Activity activity, ShareCallbackHandler callback) {
        this.platform = platform;
        this.activity = activity;
        this.callback = callback;
    }

    public SharePlatform getPlatform() {
        return platform;
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public void share(ShareContent content) {
        ShareParams params = new ShareParams();
        params.setTitle(content.getTitle());
        params.setContent(content.getContent());
        // The image URL of ShareContent is not copied; only the bitmap goes to the SDK.
        params.setImage(content.getImage());
        params.setUrl(content.getUrl());

        SocialManager.get(getActivity()).share(getActivity(), getPlatform(), params, callback);
    }

}
