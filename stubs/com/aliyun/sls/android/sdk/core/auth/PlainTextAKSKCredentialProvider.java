package com.aliyun.sls.android.sdk.core.auth;

/**
 * Stand-in for the Aliyun log SDK's access key holder. The stand-in client sends no signature, so
 * the keys are only kept.
 */
public class PlainTextAKSKCredentialProvider {
    private final String accessKeyId;
    private final String accessKeySecret;

    public PlainTextAKSKCredentialProvider(String accessKeyId, String accessKeySecret) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
    }
}
