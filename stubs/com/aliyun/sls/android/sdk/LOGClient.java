package com.aliyun.sls.android.sdk;

import android.content.Context;

import com.aliyun.sls.android.sdk.core.auth.PlainTextAKSKCredentialProvider;
import com.aliyun.sls.android.sdk.model.Log;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for the Aliyun log SDK's client, on okhttp3. asyncPostLog sends the log group as JSON
 * by HTTP POST to the endpoint the client was created with:
 * {"project": "...", "logstore": "...", "logs": [{"key": "value", ...}, ...]}.
 * A failed post (no answer or a non-2xx status) is tried again up to maxErrorRetry times.
 */
public class LOGClient {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final String url;
    private final int maxErrorRetry;
    private final OkHttpClient http;

    public LOGClient(Context context, String endpoint, PlainTextAKSKCredentialProvider credentialProvider,
                     ClientConfiguration config) {
        // The context and credential provider are ignored; the library signs each request with the
        // access keys.
        this.url = endpoint.contains("://") ? endpoint : "http://" + endpoint;
        this.maxErrorRetry = Math.max(0, config.getMaxErrorRetry());
        Dispatcher dispatcher = new Dispatcher();
        dispatcher.setMaxRequests(Math.max(1, config.getMaxConcurrentRequest()));
        this.http = new OkHttpClient.Builder()
                .dispatcher(dispatcher)
                .connectTimeout(config.getConnectionTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(config.getSocketTimeout(), TimeUnit.MILLISECONDS)
                .writeTimeout(config.getSocketTimeout(), TimeUnit.MILLISECONDS)
                .build();
    }

    public PostLogTask asyncPostLog(final PostLogRequest request, final PostLogCallback callback) {
        final PostLogTask task = new PostLogTask();
        // The library posts to the project's host under the log store's path; this stub posts
        // unsigned JSON to the endpoint URL itself.
        Request httpRequest = new Request.Builder()
                .url(url)
                .post(RequestBody.create(JSON, toJson(request)))
                .build();
        http.newCall(httpRequest).enqueue(new Callback() {
            private int attempts = 0;

            @Override
            public void onFailure(Call call, IOException e) {
                retryOrFail(call, new LogException("post to " + url + " failed: " + e.getMessage(), e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                int code = response.code();
                response.close();
                if (code >= 200 && code < 300) {
                    SLSLog.logDebug("post log group ok, status " + code);
                    task.succeed(code);
                    if (callback != null) {
                        callback.onSuccess(request);
                    }
                } else {
                    retryOrFail(call, new LogException("post to " + url + " answered status " + code, null));
                }
            }

            private void retryOrFail(Call call, LogException failure) {
                if (attempts < maxErrorRetry) {
                    attempts++;
                    call.clone().enqueue(this);
                    return;
                }
                SLSLog.logDebug(failure.getMessage());
                task.fail(failure);
                if (callback != null) {
                    callback.onFailure(request, failure);
                }
            }
        });
        return task;
    }

    private static String toJson(PostLogRequest request) {
        JsonArray logs = new JsonArray();
        for (Log log : request.getLogGroup().getLogs()) {
            JsonObject item = new JsonObject();
            for (Map.Entry<String, String> entry : log.getContents().entrySet()) {
                item.addProperty(entry.getKey(), entry.getValue());
            }
            logs.add(item);
        }
        JsonObject body = new JsonObject();
        body.addProperty("project", request.getProject());
        body.addProperty("logstore", request.getLogStore());
        body.add("logs", logs);
        return body.toString();
    }
}
