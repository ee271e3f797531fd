/*
 * Checks the body of each HTTP 200 response for a code meaning the token expired or is invalid. If
 * one is found, it posts the stored refresh token to the jwt/refresh endpoint, saves the new token
 * pair to AppPrefs and replays the original request with the new access token. If the refresh body
 * reports failure, the caller gets a synthesized body whose code is CODE_REFRESH_JWT_FAILED.
 */
package com.drasavia.zhixuezhen.org.net;

import android.util.Log;

import com.google.gson.Gson;
import com.drasavia.zhixuezhen.org.AppEnvironment;
import com.drasavia.zhixuezhen.org.model.BaseResponseBean;
import com.drasavia.zhixuezhen.org.util.AppPrefs;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSource;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenRefresherInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response  response = chain.proceed(request);
        if(response.code()==HttpCode.HTTP_OK){
            BufferedSource source = response.body().source();
            // Buffers the whole body and reads a clone of the buffer, so the body itself stays
            // unread for whoever consumes this response later.
            source.request(Long.MAX_VALUE);
            final String responseStr = source.buffer().clone().readString(Charset.defaultCharset());
            try {
                JSONObject jsonObject = new JSONObject(responseStr);
                // If the body is not a JSON object with a numeric code, this throws JSONException
                // and the catch below returns the original response unchanged.
                int code  = jsonObject.getInt("code");
                boolean isNeedRefresh = (code==HttpCode.CODE_TOKEN_EXPIRED || code==HttpCode.CODE_TOKEN_INVALID || code==HttpCode.CODE_2009);
                if(isNeedRefresh){//刷新token
                    Log.i("okGo","token过期刷新token");
                    String refreshToken = AppPrefs.getRefreshToken();
                    final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                    JSONObject jsonRequest = new JSONObject();
                    jsonRequest.put("refreshToken", refreshToken);

                    String url = AppEnvironment.authBaseUrl + "jwt/refresh";
                    RequestBody body = RequestBody.create(JSON, jsonRequest.toString());
                    Request refreshRequest = new Request.Builder()
                            .url(url)
                            .post(body)
                            .build();
                    // The refresh call goes down the same chain, and its body is read the same
                    // buffered way so it can still be reused on the failure path.
                    Response refreshResponse = chain.proceed(refreshRequest);
                    ResponseBody refreshResponseBody = refreshResponse.body();
                    source = refreshResponseBody.source();
                    source.request(Long.MAX_VALUE);
                    String refreshContentResponse = source.buffer().clone().readString(Charset.defaultCharset());
                    JSONObject refreshJsonObject = new JSONObject(refreshContentResponse);

                    int refreshCode = refreshJsonObject.getInt("code");
                    Log.i("okGo","code=="+code);
                    // Success is judged by the code inside the refresh body, not the HTTP status
                    // of the refresh response.
                    if(refreshCode==HttpCode.HTTP_OK){
                        JSONObject contentObject = refreshJsonObject.getJSONObject("result");
                        String newRefreshToken = contentObject.getString("refresh_token");
                        String newAccessToken = contentObject.getString("access_token");
                        AppPrefs.setAccessToken(newAccessToken);
                        AppPrefs.setRefreshToken(newRefreshToken);
                        // Only the Authorization header changes, so the method, URL and body of
                        // the first request are sent again as they were.
                        Request newRequest = request
                                .newBuilder()
                                .header("Authorization", "Bearer " + newAccessToken)
                                .build();

                        // The first response is closed before it is replaced, so its resources are
                        // released.
                        response.body().close();
                        response = chain.proceed(newRequest);
                    }else{
                        BaseResponseBean responseBean = new BaseResponseBean();
                        responseBean.code= HttpCode.CODE_REFRESH_JWT_FAILED;
                        responseBean.message = "refresh jwt failed";
                        String jsonStr = new Gson().toJson(responseBean);
                        // Keeps the refresh response's status and headers but swaps in the failure
                        // body, so code that parses the body sees -106 instead of the
                        // expired-token code.
                        response = refreshResponse.newBuilder().body(ResponseBody.create(refreshResponseBody.contentType(), jsonStr)).build();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return response;
    }
}
