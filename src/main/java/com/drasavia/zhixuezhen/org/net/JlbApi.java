/*
 * Builds and sends the app's account, organization, message and data-migration HTTP requests
 * through HttpHelper, pairing one of its base URLs with a path (mostly from ApiUrl). Requests come
 * in three styles: static methods that return an rx Observable parsed into a caller-given type,
 * instance methods that pass results to a JsonCallback identified by a tag, and blocking methods
 * that return a value or throw. Callback-style requests get their Authorization header from
 * JsonCallback, while the blocking ones build it from UserSession at call time. refreshToken
 * stores the new token values in AppPrefs; instance methods are reached through getInstance.
 */
package com.drasavia.zhixuezhen.org.net;

import android.text.TextUtils;

import com.d.a.j.a_2;
import com.d.a.j.c_2;
import com.d.a.j.f;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drasavia.zhixuezhen.module.auth.AuthToken;
import com.drasavia.zhixuezhen.org.AppEnvironment;
import com.drasavia.zhixuezhen.org.helper.UserSession;
import com.drasavia.zhixuezhen.org.model.HttpException;
import com.drasavia.zhixuezhen.org.model.ResponseBean4Suc;
import com.drasavia.zhixuezhen.org.model.mine.BriefOrgInfo;
import com.drasavia.zhixuezhen.org.model.mine.JLBUserDetail;
import com.drasavia.zhixuezhen.org.model.org.OrgInfo;
import com.drasavia.zhixuezhen.org.model.org.OrgProfile;
import com.drasavia.zhixuezhen.org.util.AppPrefs;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * 接口类
 * 与接口相关的方法放在这里面
 */
public class JlbApi {

    //网络请求的实例化对象
    private static volatile JlbApi instance;

    /**
     * Takes the class lock on every call, creates the single instance on the first call only, and
     * returns that same instance afterward.
     */
    public static JlbApi getInstance() {
        synchronized (JlbApi.class) {
            if (instance == null) {
                instance = new JlbApi();
            }
        }
        return instance;
    }

    /**
     * 获取基本请求参数
     *
     * @return
     */
    private c_2 newParams() {
        // A fresh parameter object per request, so values set for one call never carry into
        // another.
        return new c_2();
    }
    /**
     * Builds the bearer header for the blocking executeRequestSimple calls in isRecruiting and
     * isOrgUser, reading the token from UserSession each time so a newly stored token is used on
     * the next call.
     */
    private a_2 authParams() {
        a_2 headers = new a_2();
        headers.a("Authorization", "Bearer " + UserSession.getInstance().getAccessToken());
        return headers;
    }

    /**
     * Sent as clientType by login, bindOauth, loginAsync and register.
     */
    public final static String CLIENT_TYPE_ANDROID = "ANDROID";

    /**
     * TYPE_MOBILE is the type value sent by register, resetPassword and modifyPassword.
     */
    public final static String TYPE_MOBILE = "mobile";
    public final static String TYPE_VOICE = "voice";

    /**
     * Fixed once when JlbApi is initialized, from whatever frontBaseUrl holds at that moment.
     */
    public final static String AGREEMENT_URL = AppEnvironment.frontBaseUrl + "zxz3.0/#/agree";

    /**
     * FLAG_TWO_ALIAS has the same value as FLAG_TWO, so a switch over these values cannot use both
     * as case labels.
     */
    public final static int FLAG_ONE = 1;
    public final static int FLAG_TWO = 2;
    public final static int FLAG_THREE = 3;
    public final static int FLAG_FOUR = 4;
    public final static int FLAG_TWO_ALIAS = 2;
    public final static int FLAG_SEVEN = 7;
    public final static int FLAG_EIGHT = 8;

    /**
     * 登录
     */
    public static <T> Observable<T> login(String username, String password, String verifyCode,
                                          Type type,
                                          SessionInfo sessionInfo) {
        // Exactly one credential is added: verifyCode wins when both are given, and when both are
        // empty only username and the client fields are sent.
        c_2 params = new c_2();
        params.a("username", username);
        if (!TextUtils.isEmpty(verifyCode)) {
            //短信验证码登录
            params.a("verifyCode", verifyCode);
        } else if (!TextUtils.isEmpty(password)) {
            //密码登录
            params.a("password", password);
        }
        params.a("clientType", CLIENT_TYPE_ANDROID);
        // The four session fields below are also sent by oauthLogin, bindOauth and register,
        // always taken from the caller's SessionInfo.
        params.a("clientVersion", sessionInfo.getClientVersion());
        params.a("appVersion", sessionInfo.getAppVersion());
        params.a("appType", sessionInfo.getRole());
        params.a("deviceId", sessionInfo.getDeviceId());
        // The response is parsed into the caller's type, and the request goes to the default base
        // URL.
        return HttpHelper.observeRequestWithParams(ApiUrl.URL_LOGIN_POST, type, params, HttpHelper.defaultBaseUrl);
    }

    /**
     * oauth认证获取access_token和refresh_token
     */
    public static <T> Observable<T> oauthLogin(int oAuthType, int clientType, String code, String secret, String sinaUid,
                                               Type type, SessionInfo sessionInfo) {
        // Numeric arguments are added as ints here, while oauthAsync converts the same values to
        // strings before sending.
        c_2 params = new c_2();
        params.a("oAuthType", oAuthType);
        params.a("clientType", clientType);
        params.a("code", code);
        params.a("secret", secret);
        params.a("sinaUid", sinaUid);
        params.a("clientVersion", sessionInfo.getClientVersion());
        params.a("appVersion", sessionInfo.getAppVersion());
        params.a("appType", sessionInfo.getRole());
        params.a("deviceId", sessionInfo.getDeviceId());
        return HttpHelper.observeRequestWithParams(ApiUrl.URL_OAUTH, type, params, HttpHelper.defaultBaseUrl);
    }

    /**
     * oauth绑定账号
     */
    public static <T> Observable<T> bindOauth ( String bindKey,
                                                Type type, SessionInfo sessionInfo){
        c_2 params = new c_2();
        params.a("bindKey", bindKey);
        params.a("clientType", CLIENT_TYPE_ANDROID);
        params.a("clientVersion", sessionInfo.getClientVersion());
        params.a("appVersion", sessionInfo.getAppVersion());
        params.a("appType", sessionInfo.getRole());
        params.a("deviceId", sessionInfo.getDeviceId());
        // Built inline because this static method cannot call the instance method authParams; the
        // header is the same bearer token from UserSession.
        a_2 headers = new a_2();
        headers.a("Authorization", "Bearer " + UserSession.getInstance().getAccessToken());
        // The AndMethod variant is used because this call carries headers as well as parameters.
        return HttpHelper.observeRequestWithParamsAndMethod(ApiUrl.URL_OAUTH_BIND, type, params, headers, HttpHelper.defaultBaseUrl);
    };

    /**
     * 验证码
     * 返回自定义类
     */
    public static <T> Observable<T> getCaptcha(String phoneNumber, String type, int captchaType) {
        c_2 params = new c_2();
        params.a("phoneNumber", phoneNumber);
        params.a("type", type);
        params.a("captchaType", captchaType);
        // Unlike the other Observable methods, this one passes null instead of a response type.
        return HttpHelper.observeRequestWithParams(ApiUrl.URL_GET_CAPTCHA, null, params, HttpHelper.defaultBaseUrl);
    }

    /**
     * 获取用户信息
     */
    public static <T> Observable<T> getUserInfo(String token, long updateTime, Type type) {
        // The bearer token comes from the caller rather than UserSession, and the request goes to
        // the secondary base URL.
        a_2 headers = new a_2();
        headers.a("Authorization", "Bearer " + token);
        c_2 params = new c_2();
        params.a("updateTime", updateTime);
        return HttpHelper.observeRequestWithParamsAndMethod(ApiUrl.URL_GET_USER_INFO, type, params, headers, HttpHelper.secondaryBaseUrl);
    }

    /**
     * 获取用户信息
     */
    public static <T> Observable<T> getUserInfoAs(String token, long updateTime, Class<T> clazz) {
        // The same request as getUserInfo, but with a Class instead of a Type, so it uses the
        // class-based HttpHelper variant.
        a_2 headers = new a_2();
        headers.a("Authorization", "Bearer " + token);
        c_2 params = new c_2();
        params.a("updateTime", updateTime);
        return HttpHelper.observeRequestClassWithParamsAndMethod(ApiUrl.URL_GET_USER_INFO, clazz, params, headers, HttpHelper.secondaryBaseUrl);
    }

    /**
     * 登录
     */
    public <T> void loginAsync(Object tag, String username, String password, JsonCallback<T> callback) {
        // Unlike login, the password is always added even when empty, no verifyCode or session
        // fields are sent, and the parameters go out as a JSON body built from params.e.
        c_2 params = newParams();
        params.a("username", username);
        params.a("password", password);
        params.a("clientType", CLIENT_TYPE_ANDROID);
        JSONObject jsonParams = new JSONObject(params.e);
        HttpHelper.getInstance().sendRequestWithJson(HttpHelper.defaultBaseUrl, ApiUrl.URL_LOGIN_POST, tag, jsonParams, callback);
    }

    /**
     * 获取用户信息
     */
    public <T> void getUserDetail(Object tag, long timestamp, JsonCallback<T> callback) {
        c_2 params = newParams();
        // The timestamp is sent as text through string concatenation.
        params.a("timestamp", "" + timestamp);
        HttpHelper.getInstance().sendRequestWithParams(HttpHelper.secondaryBaseUrl, ApiUrl.URL_GET_USER_DETAIL, tag, params, callback);
    }

    /**
     * 验证码
     */
    public <T> void getCaptchaAsync(Object tag, String phoneNumber, String type, int captchaType, JsonCallback<T> callback) {
        c_2 params = newParams();
        params.a("phoneNumber", phoneNumber);
        params.a("type", type);
        params.a("captchaType", captchaType);
        HttpHelper.getInstance().sendRequestWithParams(HttpHelper.defaultBaseUrl, ApiUrl.URL_GET_CAPTCHA, tag, params, callback);
    }

    /**
     * 刷新Token
     */
    public <T> void refreshAccessTokenAsync(String phoneNumber, String type, int captchaType, JsonCallback<T> callback) {
        // No tag is given for this request.
        c_2 params = newParams();
        params.a("phoneNumber", phoneNumber);
        params.a("type", type);
        params.a("captchaType", captchaType);
        HttpHelper.getInstance().sendRequestWithParams(HttpHelper.defaultBaseUrl, ApiUrl.URL_REFRESH_ACCESSTOKEN, null, params, callback);
    }

    /**
     * Blocks until the refresh call returns and reads the "result" object. getString throws
     * JSONException when refresh_token or access_token is missing, whereas optLong gives 0 for a
     * missing expires_in.
     */
    public AuthToken refreshToken(String refreshToken) throws JSONException, HttpException {
        Map<String, String> params = new HashMap<>();
        params.put("refreshToken", refreshToken);
        JSONObject jsonResult = HttpHelper.postJsonChecked(HttpHelper.defaultBaseUrl + "jwt/refresh", null, params, null, null).getJSONObject("result");
        AuthToken authToken = new AuthToken(
                jsonResult.getString("refresh_token"),  // refresh token
                jsonResult.getString("access_token"),  // authorize token
                jsonResult.optLong("expires_in"),  // expire in second
                System.currentTimeMillis());  // create time in ms

        // Values are written to AppPrefs before returning, so they are stored only when parsing
        // succeeded.
        AppPrefs.setAccessToken(authToken.getToken());
        AppPrefs.setRefreshToken(authToken.getAccount());
        AppPrefs.setStringValue("key_token_expires_in_seconds", String.valueOf(authToken.getExpiresIn()));
        // The clock is read a second time here, so the stored creation time can be a few
        // milliseconds later than the one given to AuthToken.
        AppPrefs.setStringValue("key_token_created_time_in_ms", String.valueOf(System.currentTimeMillis()));
        return authToken;
    }

    /**
     * 注册
     */
    public <T> void register(Object tag, String phoneNumber, String password, String verifyCode, String nickName, SessionInfo sessionInfo, JsonCallback<T> callback) {
        // Registration always uses the mobile type and sends the same client and session fields as
        // login.
        c_2 params = newParams();
        params.a("phoneNumber", phoneNumber);
        params.a("password", password);
        params.a("verifyCode", verifyCode);
        params.a("nickName", nickName);
        params.a("type", TYPE_MOBILE);
        params.a("clientType", CLIENT_TYPE_ANDROID);
        params.a("clientVersion", sessionInfo.getClientVersion());
        params.a("appVersion", sessionInfo.getAppVersion());
        params.a("appType", sessionInfo.getRole());
        params.a("deviceId", sessionInfo.getDeviceId());
        HttpHelper.getInstance().sendRequestWithParams(HttpHelper.defaultBaseUrl, ApiUrl.URL_REGISTER, tag, params, callback);
    }

    /**
     * 忘记密码
     */
    public <T> void resetPassword(Object tag, String phoneNumber, String password, String verifyCode, JsonCallback<T> callback) {
        // No header is built here, since the callback adds the bearer token when the request is
        // prepared.
        c_2 params = newParams();
        params.a("type", TYPE_MOBILE);
        params.a("phoneNumber", phoneNumber);
        params.a("password", password);
        params.a("verifyCode", verifyCode);
        HttpHelper.getInstance().sendRequestWithParams(HttpHelper.defaultBaseUrl, ApiUrl.URL_RESET_PASSWORD, tag, params, callback);
    }

    /**
     * 更新保存用户信息
     */
    public <T> void updateUserInfo(Object tag, JLBUserDetail user, JsonCallback<T> callback) {
        // A null user returns quietly, and the callback is never called.
        if (user == null) return;

        // The model is turned into a JSON string by Gson and then into a JSONObject. A
        // JSONException is only printed, and no request or callback follows.
        Gson gson = new Gson();
        try {
            String json = gson.toJson(user);
            JSONObject params = new JSONObject(json);
            HttpHelper.getInstance().sendRequestWithJson(HttpHelper.secondaryBaseUrl, ApiUrl.URL_POST_UPDATE_USER_INFO, tag, params, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取主页信息
     */
    public <T> void getHomePage(Object tag, JsonCallback<T> callback) {
        // Takes no parameters, only the tertiary base URL and the path.
        HttpHelper.getInstance().sendRequestWithCallback(HttpHelper.tertiaryBaseUrl, ApiUrl.URL_GET_HOME_PAGE, tag, callback);
    }

    // 修改密码
    public void modifyPassword(String password, String verifyCode) throws JSONException, HttpException {
        // Blocks and throws on failure. The map is passed as the third argument of
        // postJsonChecked, and headers come from authHeaders because that call takes okhttp
        // Headers.
        Map<String, String> params = new HashMap<>();
        params.put("type", TYPE_MOBILE);
        params.put("password", password);
        params.put("verifyCode", verifyCode);
        HttpHelper.postJsonChecked(HttpHelper.defaultBaseUrl + "modifyPassword", null, params, null, authHeaders());
    }

    /**
     * Same bearer value as authParams, but built as okhttp Headers for postJsonChecked.
     */
    private Headers authHeaders() {
        return new Headers.Builder().add("Authorization", "Bearer " + UserSession.getInstance().getAccessToken()).build();
    }

    /**
     * 获取机构的园长简略信息列表
     * @param tag
     * @param callback
     * @param <T>
     */
    public <T> void getOrgPrincipalList(Object tag, JsonCallback<T> callback) {
        HttpHelper.getInstance().sendRequestWithCallback(HttpHelper.tertiaryBaseUrl, ApiUrl.URL_GET_ORG_PRINCIPAL_LIST, tag, callback);
    }

    /**
     * 获取园长列表
     * @param tag
     * @param callback
     * @param <T>
     */
    @Deprecated
    public <T> void getPrincipalList(Object tag, JsonCallback<T> callback) {
        HttpHelper.getInstance().sendRequestWithCallback(HttpHelper.tertiaryBaseUrl, ApiUrl.URL_GET_PRINCIPAL_LIST, tag, callback);
    }

    /**
     * 获取消息列表
     * @param tag
     * @param callback
     * @param <T>
     */
    public <T> void getMessageList(Object tag, long userId, int pageNum, long flagTime, JsonCallback<T> callback) {
        // userId and pageNum are sent as strings, while flagTime is added as a long.
        c_2 params = newParams();
        params.a("userId", String.valueOf(userId));
        params.a("pageNum", String.valueOf(pageNum));
        params.a("flagTime", flagTime);
        HttpHelper.getInstance().sendRequestWithParams(HttpHelper.tertiaryBaseUrl, ApiUrl.URL_GET_MESSAGE_LIST, tag, params, callback);
    }

    /**
     * 提交申请机构
     * @param tag
     * @param org
     * @param callback
     * @param <T>
     */
    public <T> void applyInstitution(Object tag, BriefOrgInfo org, JsonCallback<T> callback) {
        // Same null-skip and print-only JSONException handling as updateUserInfo.
        if (org == null) return;

        Gson gson = new Gson();
        try {
            String json = gson.toJson(org);
            JSONObject params = new JSONObject(json);
            HttpHelper.getInstance().sendRequestWithJson(HttpHelper.tertiaryBaseUrl, ApiUrl.URL_POST_INSAPPLY, tag, params, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 数据迁移列表
     * @param tag
     * @param callback
     * @param <T>
     */
    public <T> void getDataMigrationList(Object tag, int pageNum,int pageSize, int flagTime, JsonCallback<T> callback) {
        // All three paging values are added as ints.
        c_2 params = newParams();
        params.a("pageNum", pageNum);
        params.a("flagTime", flagTime);
        params.a("pageSize", pageSize);
        HttpHelper.getInstance().sendRequestWithParams(HttpHelper.tertiaryBaseUrl, ApiUrl.URL_GET_DATA_MIGRATION_LIST, tag, params, callback);
    }

    /**
     * 获取修改密码验证码
     * @param tag
     * @param type
     * @param callback
     * @param <T>
     */
    public <T> void getCaptchaForModifyPass(Object tag, String type, JsonCallback<T> callback) {
        c_2 params = newParams();
        params.a("type", type);
        HttpHelper.getInstance().sendRequestWithParams(HttpHelper.defaultBaseUrl, ApiUrl.URL_GET_CAPTCHA_MODIFY_PASS, tag, params, callback);
    }

    /**
     * 获取机构信息
     * @param tag
     * @param callback
     * @param <T>
     */
    public <T> void getOrgView(Object tag, long orgId, JsonCallback<T> callback) {
        c_2 params = newParams();
        // orgId is sent as text.
        params.a("orgId", "" + orgId);
        HttpHelper.getInstance().sendRequestWithParams(HttpHelper.tertiaryBaseUrl, ApiUrl.URL_GET_ORG_VIEW, tag, params, callback);
    }

    /**
     * 更新机构信息
     * @param tag
     * @param org
     * @param callback
     * @param <T>
     */
    public <T> void updateOrg(Object tag, OrgProfile org, JsonCallback<T> callback) {
        // A null org returns without sending, and a JSONException is only printed.
        if (org == null) return;

        Gson gson = new Gson();
        try {
            String json = gson.toJson(org);
            JSONObject params = new JSONObject(json);
            HttpHelper.getInstance().sendRequestWithJson(HttpHelper.tertiaryBaseUrl, ApiUrl.URL_POST_ORG_UPDATE, tag, params, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 更新机构信息 (同步请求)
    public void updateOrgSync(OrgProfile org) throws JSONException, HttpException {
        // There is no null check: Gson turns a null org into the text "null", and the JSONObject
        // constructor then throws a JSONException to the caller.
        Gson gson = new Gson();
        String json = gson.toJson(org);
        JSONObject params = new JSONObject(json);
        // Here the body goes in the fourth argument as a JSONObject with the map left null, the
        // reverse of modifyPassword, and the path is a literal string.
        HttpHelper.postJsonChecked(HttpHelper.tertiaryBaseUrl + "insapp/institution/orgUpdate", null, null, params, authHeaders());
    }

    /**
     * 切换园长
     * @param tag
     * @param employeeId
     * @param callback
     * @param <T>
     */
    @Deprecated
    public <T> void switchPrincipal(Object tag, String employeeId, JsonCallback<T> callback) {
        // Sends the same employeeId parameter as switchOrg, but to the principal path.
        c_2 params = newParams();
        params.a("employeeId", employeeId);
        HttpHelper.getInstance().sendRequestWithParams(HttpHelper.tertiaryBaseUrl, ApiUrl.URL_SWICH_PRINCIPAL, tag, params, callback);
    }

    /**
     * oauth认证获取access_token和refresh_token
     */
    public <T> void oauthAsync(Object tag, int oAuthType, int clientType, String code, String secret, String sinaUid, JsonCallback<T> callback) {
        // Converts the numbers to strings, sends no session fields, and posts the parameters as a
        // JSON body.
        c_2 params = newParams();
        params.a("oAuthType", String.valueOf(oAuthType));
        params.a("clientType", String.valueOf(clientType));
        params.a("code", code);
        params.a("secret", secret);
        params.a("sinaUid", sinaUid);
        JSONObject jsonParams = new JSONObject(params.e);
        HttpHelper.getInstance().sendRequestWithJson(HttpHelper.defaultBaseUrl, ApiUrl.URL_OAUTH, tag, jsonParams, callback);
    }

    /**
     * 获取数据迁移
     * @param tag
     * @param orgType
     * @param callback
     * @param <T>
     */
    public <T> void getMigrationShow(Object tag, String orgType, JsonCallback<T> callback) {
        c_2 params = newParams();
        params.a("orgType", orgType);
        HttpHelper.getInstance().sendRequestWithParams(HttpHelper.tertiaryBaseUrl, ApiUrl.URL_GET_MIGRATION_SHOW, tag, params, callback);
    }

    /**
     * 提交数据迁移
     */
    public <T> void postMigrationData(Object tag, String newOrgId, String activityIds, String deptId, JsonCallback<T> callback) {
        c_2 params = newParams();
        // String.valueOf on a null String gives "null", so missing ids are sent as that text.
        params.a("newOrgId", String.valueOf(newOrgId));
        params.a("activityIds", String.valueOf(activityIds));
        params.a("deptId", String.valueOf(deptId));
        HttpHelper.getInstance().sendRequestWithParams(HttpHelper.tertiaryBaseUrl, ApiUrl.URL_POST_MIGRATION_DATA, tag, params, callback);
    }

    /**
     * 获取闪屏广告
     * @param tag
     * @param callback
     * @param <T>
     */
    public <T> void getSplash(Object tag, JsonCallback<T> callback) {
        HttpHelper.getInstance().sendRequestWithCallback(HttpHelper.tertiaryBaseUrl, ApiUrl.URL_resource_splash, tag, callback);
    }

    /**
     * 分享反馈到服务器保存
     * @param tag
     * @param params
     * @param callback
     * @param <T>
     */
    public <T> void saveFeedback(Object tag, String params, JsonCallback<T> callback) {
        // The caller's string is sent as the raw request body without change.
        HttpHelper.getInstance().sendRequestWithBody(HttpHelper.tertiaryBaseUrl, ApiUrl.URL_SAVE_FEED_BACK, tag, params, callback);
    }

    /**
     * 获取需要显示banner的页面列表和消息数量
     * @param tag
     * @param callback
     * @param <T>
     */
    public <T> void getBannerCount(Object tag, String code, JsonCallback<T> callback) {
        c_2 params = newParams();
        params.a("code", code);
        HttpHelper.getInstance().sendRequestWithParams(HttpHelper.tertiaryBaseUrl, ApiUrl.URL_BANNER_COUNT, tag, params, callback);
    }

    /**
     * 检查是否正在招募
     * @param tag
     * @return
     */
    public boolean isRecruiting(Object tag) throws Exception {
        // TypeToken keeps the generic argument Boolean so the converter can parse rs. The call
        // blocks, and any status other than 200 throws the failure object held by r. A null rs
        // fails when it is unboxed to boolean.
        Type type = new TypeToken<ResponseBean4Suc<Boolean>>(){}.getType();
        f r = HttpHelper.getInstance().executeRequestSimple(HttpHelper.tertiaryBaseUrl, ApiUrl.URL_CHECK_RECRUIT, tag,
                authParams(), new ResponseConverter(type));
        if (r.a() != 200) throw (Exception) r.f();
        return (Boolean) ((ResponseBean4Suc) r.e()).rs;
    }

    /**
     * 检查是否是机构用户
     * @param tag
     * @return
     */
    public boolean isOrgUser(Object tag) throws Exception {
        Type type = new TypeToken<ResponseBean4Suc<OrgInfo>>(){}.getType();
        // Goes to the quaternary base URL. A null rs makes the method return false instead of
        // failing.
        f r = HttpHelper.getInstance().executeRequestSimple(HttpHelper.quaternaryBaseUrl, ApiUrl.URL_FIND_USER_ORG_INFO, tag,
                authParams(), new ResponseConverter(type));
        if (r.a() != 200) throw (Exception) r.f();
        OrgInfo orgInfo = (OrgInfo) ((ResponseBean4Suc) r.e()).rs;
        return orgInfo != null ? orgInfo.isOrgUserFlag() : false;
    }

    /**
     * 获取多个机构列表
     */
    public <T> void getOrgList(Object tag, JsonCallback<T> callback) {
        HttpHelper.getInstance().sendRequestWithCallback(HttpHelper.tertiaryBaseUrl, ApiUrl.URL_ORG_LIST, tag, callback);
    }

    /**
     * 切换多个机构
     */
    public <T> void switchOrg(Object tag, String employeeId, JsonCallback<T> callback) {
        c_2 params = newParams();
        // The same parameter as the deprecated switchPrincipal, sent to the organization-switch
        // path.
        params.a("employeeId", employeeId);
        HttpHelper.getInstance().sendRequestWithParams(HttpHelper.tertiaryBaseUrl, ApiUrl.URL_SWICH_ORG, tag, params, callback);
    }

    /**
     * 获取部门列表
     *
     * @param tag
     * @param callback
     * @param <T>
     */
    public <T> void getDeptList(Object tag, String deptId, String orgId, JsonCallback<T> callback) {
        c_2 params = newParams();
        // Both ids are sent as given, to the quaternary base URL, as are saveDept and
        // transferActivity.
        params.a("deptId", deptId);
        params.a("orgId", orgId);
        HttpHelper.getInstance().sendRequestWithParams(HttpHelper.quaternaryBaseUrl, ApiUrl.URL_GET_DEPT_LIST, tag, params, callback);
    }

    /**
     * 保存部门
     * @param tag
     * @param callback
     * @param <T>
     */
    public <T> void saveDept(Object tag, String deptId, JsonCallback<T> callback) {
        c_2 params = newParams();
        params.a("deptId", deptId);
        HttpHelper.getInstance().sendRequestWithParams(HttpHelper.quaternaryBaseUrl, ApiUrl.URL_SAVE_DEPT, tag, params, callback);
    }

    /**
     * 转让活动
     * @param tag
     * @param callback
     * @param <T>
     */
    public <T> void transferActivity(Object tag, int activityId, String deptId, JsonCallback<T> callback) {
        c_2 params = newParams();
        // activityId is added as an int, and deptId as a string.
        params.a("activityId", activityId);
        params.a("deptId", deptId);
        HttpHelper.getInstance().sendRequestWithParams(HttpHelper.quaternaryBaseUrl, ApiUrl.URL_TRANSFER_ACTIVITY, tag, params, callback);
    }


}
