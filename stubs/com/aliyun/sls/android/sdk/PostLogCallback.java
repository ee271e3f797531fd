package com.aliyun.sls.android.sdk;

import com.aliyun.sls.android.sdk.request.PostLogRequest;

/**
 * Stand-in for the Aliyun log SDK's post callback: told once whether the post succeeded.
 */
public interface PostLogCallback {
    void onSuccess(PostLogRequest request);

    void onFailure(PostLogRequest request, LogException exception);
}
