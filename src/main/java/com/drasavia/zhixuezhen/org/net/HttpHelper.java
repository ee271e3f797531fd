/*
 * Sends the app's HTTP requests in three styles. The first style is callback-based calls built on
 * com.d.a.b_2 chains. The second is converter-based calls that attach a ResponseConverter and
 * either return a result or an rx Observable. The third is blocking OkHttp calls that return an
 * org.json JSONObject. The first two join a base URL with an ApiUrl path and branch on the entry's
 * HttpMethod, while the OkHttp calls build their own query strings and form bodies. The check
 * methods read the "code" field of a JSONObject result and turn unwanted codes into HttpException;
 * getJsonChecked and postJsonChecked are the blocking calls with checkResult already applied.
 */
package com.drasavia.zhixuezhen.org.net;

import android.text.TextUtils;
import android.util.Log;

import com.drasavia.zhixuezhen.org.AppEnvironment;
import com.drasavia.zhixuezhen.org.model.HttpException;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class HttpHelper {
    private static volatile HttpHelper instance = null;
    /**
     * Used by observeRequestFull whenever its baseUrl argument is null or empty.
     */
    public static final String defaultBaseUrl = AppEnvironment.authBaseUrl;
    /**
     * Prefixed to the relative url in getRequestWithCallback.
     */
    public static final String secondaryBaseUrl = AppEnvironment.webApiBaseUrl;
    public static final String tertiaryBaseUrl = AppEnvironment.frontBaseUrl;
    public static final String quaternaryBaseUrl = AppEnvironment.orgWebBaseUrl;

    /**
     * Content type for the JSON body that postJson sends when its json argument is non-null.
     */
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    private HttpHelper() {
    }

    /**
     * Double-checked locking. The unlocked null test skips the lock once the instance exists. The
     * second test inside the lock stops two threads that both saw null from each creating an
     * instance. The volatile field makes the finished object visible to other threads.
     */
    public static HttpHelper getInstance() {
        if (instance == null) {
            synchronized (HttpHelper.class) {
                if (instance == null) {
                    instance = new HttpHelper();
                }
            }
        }
        return instance;
    }


    /**
     * Same routing as sendRequestWithCallback but for a com.d.a.c.e callback; with no params, JSON
     * or body, a POST entry reaches the call that attaches nothing.
     */
    public static <T> void sendRequest(String url, ApiUrl apiUrl, Object tag, com.d.a.c.e callback) {
        doRequest(url, apiUrl, tag, null, null, "", callback);
    }

    public static <T> void sendRequestWithCallback(String url, ApiUrl apiUrl, Object tag, JsonCallback<T> callback) {
        doRequest(url, apiUrl, tag, null, null, "", callback);
    }

    public static <T> void sendRequestWithBody(String url, ApiUrl apiUrl, Object tag, String body, JsonCallback<T> callback) {
        doRequest(url, apiUrl, tag, null, null, body, callback);
    }

    public static <T> void sendRequestWithParams(String url, ApiUrl apiUrl, Object tag, com.d.a.j.c_2 params, JsonCallback<T> callback) {
        doRequest(url, apiUrl, tag, params, null, "", callback);
    }

    public static <T> void sendRequestWithJson(String url, ApiUrl apiUrl, Object tag, JSONObject json, JsonCallback<T> callback) {
        doRequest(url, apiUrl, tag, null, json, "", callback);
    }

    /**
     * Shared dispatcher for the send* overloads, which each pass at most one of params, json and a
     * non-empty body. A null apiUrl sends url as given through the a(url) chain and ignores
     * params, json and body.
     */
    private static <T> void doRequest(String url, ApiUrl apiUrl, Object tag, com.d.a.j.c_2 params, JSONObject json, String body, com.d.a.c.a_2<T> callback) {
        if (apiUrl == null) {
            com.d.a.b_2.<T>a(url)
                    .a(tag)
                    .b(callback);
        } else {
            // No separator is added, so a base "B/" and path "login" give "B/login".
            String urlStr = String.format("%s%s", url, apiUrl.url);
            // GET attaches params, which may be null, and never a body; an entry whose method is
            // FILE matches neither branch, so no call is made for it.
            if (apiUrl.method == ApiUrl.HttpMethod.GET) {
                com.d.a.b_2.<T>a(urlStr)
                        .a(tag)
                        .a(params)
                        .b(callback);
            } else if (apiUrl.method == ApiUrl.HttpMethod.POST) {
                // POST body precedence is params first, then json serialized with toString, then a
                // non-empty raw body string; only one of them is attached.
                if (params != null) {
                    com.d.a.b_2.<T>b(urlStr)
                            .a(tag)
                            .a(params)
                            .b(callback);
                } else if (json != null) {
                    com.d.a.b_2.<T>b(urlStr).a(tag).b(json.toString()).b(callback);
                } else {
                    // TextUtils.isEmpty is true for both null and "", so the overloads that pass
                    // "" fall through to the call with no body.
                    if (!TextUtils.isEmpty(body)) {
                        com.d.a.b_2.<T>b(urlStr).a(tag).b(body).b(callback);
                    } else {
                        com.d.a.b_2.<T>b(urlStr).a(tag).b(callback);
                    }
                }
            }
        }
    }

    /**
     * Builds the same kind of chain but adds headers, params and the given converter, ends with
     * .r().a() and returns that result, leaving any exception to the caller. Every method other
     * than POST, FILE included, takes the a(urlStr) branch.
     */
    private static <T> com.d.a.j.f<T> executeRequest(String url, ApiUrl apiUrl, Object tag, com.d.a.j.c_2 params, com.d.a.j.a_2 headers, com.d.a.d.b_2<T> converter) throws Exception {
        String urlStr = String.format("%s%s", url, apiUrl.url);
        if (apiUrl.method == ApiUrl.HttpMethod.POST) {
            return com.d.a.b_2.<T>b(urlStr)
                    .a(tag)
                    .a(headers)
                    .a(params)
                    .a(converter)
                    .r()
                    .a();

        } else {
            return com.d.a.b_2.<T>a(urlStr)
                    .a(tag)
                    .a(headers)
                    .a(params)
                    .a(converter)
                    .r()
                    .a();
        }
    }

    /**
     * Passes null params, so only headers and the converter are attached.
     */
    public static <T> com.d.a.j.f<T> executeRequestSimple(String url, ApiUrl apiUrl, Object tag, com.d.a.j.a_2 headers, com.d.a.d.b_2<T> converter) throws Exception {
        return executeRequest(url, apiUrl, tag, null, headers, converter);
    }

    /**
     * Here url is a path relative to secondaryBaseUrl, not an ApiUrl entry; params go in as a
     * plain map with an empty boolean array as the second argument.
     */
    public static <T> void getRequestWithCallback(String url, Object tag, Map<String, String> params, JsonCallback<T> callback) {
        com.d.a.b_2.<T>a(String.format("%s%s", secondaryBaseUrl, url))
                .a(tag)
                .a(params, new boolean[0])
                .b(callback);
    }

    /**
     * Unlike getRequestWithCallback, url is used as the complete address with no base prefixed.
     */
    public static void getRequestSimple(String url, Object tag, Map<String, String> params, com.d.a.c.e callback) {
        ((com.d.a.k.b_2) com.d.a.b_2.a(url))
                .a(tag)
                .a(params, new boolean[0])
                .b(callback);
    }

    /**
     * The observe* overloads fill in nulls and forward until they reach observeRequestFull.
     * Type-taking ones leave clazz null, and Class-taking ones leave type null.
     */
    public static <T> Observable<T> observeRequest(ApiUrl apiUrl, Type type, String baseUrl) {
        return observeRequestWithParams(apiUrl, type, null, baseUrl);
    }

    public static <T> Observable<T> observeRequestWithParams(ApiUrl apiUrl, Type type, com.d.a.j.c_2 params, String baseUrl) {
        return observeRequestWithParamsAndMethod(apiUrl, type, params, null, baseUrl);
    }

    public static <T> Observable<T> observeRequestWithParamsAndMethod(ApiUrl apiUrl, Type type, com.d.a.j.c_2 params, com.d.a.j.a_2 headers, String baseUrl) {
        return observeRequestFull(apiUrl, type, null, params, headers, baseUrl);
    }

    public static <T> Observable<T> observeRequestClass(ApiUrl apiUrl, Class<T> clazz, String baseUrl) {
        return observeRequestClassWithParams(apiUrl, clazz, null, baseUrl);
    }

    public static <T> Observable<T> observeRequestClassWithParams(ApiUrl apiUrl, Class<T> clazz, com.d.a.j.c_2 params, String baseUrl) {
        return observeRequestClassWithParamsAndMethod(apiUrl, clazz, params, null, baseUrl);
    }

    public static <T> Observable<T> observeRequestClassWithParamsAndMethod(ApiUrl apiUrl, Class<T> clazz, com.d.a.j.c_2 params, com.d.a.j.a_2 headers, String baseUrl) {
        return observeRequestFull(apiUrl, null, clazz, params, headers, baseUrl);
    }

    public static <T> Observable<T> observeRequestFull(ApiUrl apiUrl, Type type, Class<T> clazz, com.d.a.j.c_2 params, com.d.a.j.a_2 headers, String baseUrl) {
        // A null or empty base falls back to defaultBaseUrl, so observeRequest(URL_LOGIN_POST, t,
        // null) targets defaultBaseUrl + "login".
        if (TextUtils.isEmpty(baseUrl)) baseUrl = defaultBaseUrl;
        String urlStr = String.format("%s%s", baseUrl, apiUrl.url);
        com.d.a.k.a.e request;
        // Unlike doRequest, FILE is not dropped here: it uses the same a(urlStr) call as GET.
        if (apiUrl.method == ApiUrl.HttpMethod.GET) {
            request = com.d.a.b_2.a(urlStr);
        } else if (apiUrl.method == ApiUrl.HttpMethod.POST) {
            request = com.d.a.b_2.b(urlStr);
        } else {
            request = com.d.a.b_2.a(urlStr);
        }
        // Headers and params are passed even when they are null.
        request.a(headers);
        request.a(params);
        // A Type wins over a Class when both are given. With neither, the converter's a method
        // resolves the target from its own generic superclass.
        if (type != null) {
            request.a(new ResponseConverter(type));
        } else if (clazz != null) {
            request.a(new ResponseConverter<>(clazz));
        } else {
            request.a(new ResponseConverter());
        }
        // Unchecked cast: nothing here ties T to type or clazz.
        return (Observable<T>) request.a(new com.d.b.a.c_2());
    }

    /**
     * Blocks the calling thread and creates a new OkHttpClient for each call. An IOException is
     * printed and yields null, while a body that is not a JSON object throws JSONException to the
     * caller.
     */
    public static JSONObject getJson(String url, Map<String, String> params, Headers headers) throws JSONException {
        String resultUrl = buildUrl(url, params);
        Request.Builder builder = new Request.Builder()
                .get()
                .url(resultUrl);
        if (headers != null) {
            builder.headers(headers);
        }
        Request request = builder.build();
        try {
            Response response = (new OkHttpClient()).newCall(request).execute();
            // string() reads the whole body as text, and the content is logged before it is
            // parsed.
            String content = response.body().string();
            if (headers != null) Log.i("http", "headers = " + headers.toString());
            Log.i("http", "request = " + resultUrl);
            Log.i("http", "response = " + content);
            return new JSONObject(content);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A non-null json is sent as application/json, and bodyParams is then ignored. Otherwise
     * bodyParams becomes a form body, which is empty when bodyParams is null or empty. params
     * always go into the query string through buildUrl. Failures behave as in getJson.
     */
    public static JSONObject postJson(String url, Map<String, String> params, Map<String, String> bodyParams, JSONObject json, Headers headers) throws JSONException {
        RequestBody body;
        Request.Builder builder = new Request.Builder();
        if (json != null) {
            body = RequestBody.create(JSON_MEDIA_TYPE, json.toString());
            builder.post(body);
        } else {
            FormBody formBody = buildFormBody(bodyParams);
            builder.post(formBody);
        }
        if (headers != null) {
            builder.headers(headers);
        }
        String resultUrl = buildUrl(url, params);
        Request request = builder.url(resultUrl).build();
        try {
            Response response = (new OkHttpClient()).newCall(request).execute();
            String content = response.body().string();
            // Parsed before logging, so unlike getJson a body that is not JSON throws without
            // being logged.
            JSONObject resultJson = new JSONObject(content);
            if (headers != null) Log.i("http", "headers = " + headers.toString());
            Log.i("http", "request = " + resultUrl);
            Log.i("http", "response = " + content);
            return resultJson;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * A null result from getJson becomes HttpException(-1) through checkNotNull, and a code other
     * than 200 also throws.
     */
    public static JSONObject getJsonChecked(String url, Map<String, String> params, Headers headers) throws JSONException, HttpException {
        JSONObject result = getJson(url, params, headers);
        checkResult(result);
        return result;
    }

    public static JSONObject postJsonChecked(String url, Map<String, String> params, Map<String, String> bodyParams, JSONObject json, Headers headers) throws JSONException, HttpException {
        JSONObject result = postJson(url, params, bodyParams, json, headers);
        checkResult(result);
        return result;
    }


    /**
     * Appends each entry as key=value, starting with "?" unless url already contains one, and with
     * "&" after that. Keys and values are appended with no escaping, in the map's iteration order.
     * For example, "B/list?page=1" with {size=10} gives "B/list?page=1&size=10".
     */
    private static String buildUrl(String url, Map<String, String> params) {
        if (params == null) {
            return url;
        }
        Set<String> keys = params.keySet();
        if (keys.isEmpty()) return url;
        Iterator<String> iterator = keys.iterator();
        boolean hasParams = url.indexOf("?") != -1;
        StringBuffer buffer = new StringBuffer(url);
        for (; iterator.hasNext(); ) {
            String key = iterator.next();
            String value = params.get(key);
            buffer.append(hasParams ? "&" : "?")
                    .append(key)
                    .append("=")
                    .append(value);
            hasParams = true;
        }
        return buffer.toString();
    }

    /**
     * OkHttp's addEncoded takes names and values as already percent-encoded, so callers must pass
     * encoded text; a null or empty map gives an empty form.
     */
    private static FormBody buildFormBody(Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params == null) return builder.build();
        Set<String> keys = params.keySet();
        if (keys.isEmpty()) return builder.build();

        for (String key : keys) {
            builder.addEncoded(key, params.get(key));
        }
        return builder.build();
    }


    /**
     * A missing "code" makes getInt throw JSONException. Any code other than 200 throws
     * HttpException carrying the "message" and "msg" fields, each "" when absent.
     */
    public static void checkResult(JSONObject json) throws JSONException, HttpException {
        checkNotNull(json);
        int code = json.getInt("code");

        if (code != 200) {
            String msg = json.optString("msg");
            String message = json.optString("message");
            throw new HttpException(code, message, msg);
        }
    }

    /**
     * The -1 code marks a missing response, which getJson and postJson return after an
     * IOException.
     */
    public static void checkNotNull(JSONObject json) throws HttpException {
        if (json == null) {
            throw new HttpException(-1, "http no resp");
        }
    }

    /**
     * Passes only when code is one of the exceptions; otherwise a code equal to originCode is
     * thrown as newCode. For example, with exceptions {200}, originCode 401 and newCode 1001, code
     * 200 passes, 401 throws HttpException(1001, ...) and 500 throws with 500. With no exceptions,
     * every code throws.
     */
    public static void checkCodeExcept(JSONObject json, int originCode, int newCode, int... exceptions) throws HttpException, JSONException {
        checkNotNull(json);
        int code = json.getInt("code");
        String msg = json.optString("msg");
        String message = json.optString("message");
        boolean suc = false;

        // suc ends true only when the loop breaks on a match, because each miss resets it to
        // false.
        for (int i = 0; i < exceptions.length; i++) {
            if (code == exceptions[i]) {
                suc = true;
            } else {
                suc = false;
            }
            if (suc) {
                break;
            }
        }
        if (!suc) {
            if (code == originCode) throw new HttpException(newCode, message, msg);
            else throw new HttpException(code, message, msg);
        }
    }

    /**
     * Works like checkCodeExcept without the remapping: any code outside okCodes throws with its
     * own value. For example, okCodes {200, 201} accepts 201 and rejects 404. Each comparison is
     * logged under the tag "dxw".
     */
    public static void checkCodes(JSONObject json, int... okCodes) throws HttpException, JSONException {
        checkNotNull(json);
        int code = json.getInt("code");
        String message = json.optString("message");
        String msg = json.optString("msg");
        boolean suc = false;
        for (int i = 0; i < okCodes.length; i++) {
            if (code == okCodes[i]) {
                suc = true;
            } else {
                suc = false;
            }
            Log.i("dxw", String.format("code = %d, okCodes[%d] = %d", code, i, okCodes[i]));
            if (suc) {
                break;
            }
        }

        if (!suc) {
            throw new HttpException(code, message, msg);
        }

    }
}
