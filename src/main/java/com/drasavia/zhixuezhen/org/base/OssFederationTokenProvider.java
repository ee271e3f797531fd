/*
 * Supplies the upload environment for OssUploader: host, URL prefix and endpoint come from
 * AppEnvironment statics, the cache directory and context from the given Context, and credentials
 * from a provider that fetches a federation token for the stored user id through ApiClient.
 */
package com.drasavia.zhixuezhen.org.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.drasavia.zhixuezhen.app.upload.OssUploader;
import com.drasavia.zhixuezhen.org.AppEnvironment;
import com.drasavia.zhixuezhen.org.helper.ApiClient;

import org.json.JSONObject;

public class OssFederationTokenProvider implements OssUploader.UploadEnvironment {
    private final Context context;
    private final String userId;

    public OssFederationTokenProvider(Context context, String userId) {
        this.context = context;
        this.userId = userId;
    }

    @NonNull
    @Override
    public String getHost() {
        return AppEnvironment.h5BaseUrl;
    }

    @NonNull
    @Override
    public String getUrlPrefix() {
        return AppEnvironment.imageBaseUrl;
    }

    @Nullable
    @Override
    public OssUploader.TokenCredentialProvider getCredentialProvider() {
        // A new provider object is returned on each call; it keeps no token and asks the server
        // every time fetchToken runs.
        return new OssUploader.TokenCredentialProvider() {
            @Override
            public OSSFederationToken fetchToken() {
                try {
                    JSONObject authize = ApiClient.getInstance().getUploadToken(userId);
                    // Expiry is in absolute seconds: at 5,000 s since the epoch with
                    // durationSeconds 3600 it is 8,600.
                    return new OSSFederationToken(authize.getString("accessKeyId"), authize.getString("accessKeySecret"), authize.getString("accessToken"), System.currentTimeMillis() / 1000 + authize.getInt("durationSeconds"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Any failure, such as a missing JSON key or a failed request, is printed and
                // yields null instead of a token.
                return null;
            }
        };
    }

    @NonNull
    @Override
    public String getCacheDir() throws Exception {
        return context.getCacheDir().getAbsolutePath();
    }

    @NonNull
    @Override
    public Context getContext() throws Exception {
        return context;
    }

    @NonNull
    @Override
    public String getEndpoint() {
        return AppEnvironment.ossEndpoint;
    }
}
