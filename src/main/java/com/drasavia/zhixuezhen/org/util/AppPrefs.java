/*
 * Stores the session, app flags and last-login details as key-value pairs in one private
 * SharedPreferences file, reached only through static methods. Every accessor calls prefs(), which
 * finds the file through appContext(), so the class needs no set-up call but works only once the
 * process has an Application. String getters fall back to "" and long getters to 0 when a key was
 * never written.
 */
package com.drasavia.zhixuezhen.org.util;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The signed-in session and a few app flags, kept in one SharedPreferences file.
 * <p>
 * The session values (tokens, uid, nickname, sign, mobile) are cleared on logout. The last-login
 * values written by the save* methods are kept, so the login screen can greet the previous user.
 */
public class AppPrefs {

    /**
     * Renaming the file or any key below leaves values already stored on devices under the old
     * name, where nothing reads them.
     */
    private static final String PREFS_NAME = "zxz_org_prefs";

    private static final String KEY_ACCESS_TOKEN = "key_access_token";
    private static final String KEY_REFRESH_TOKEN = "key_refresh_token";
    private static final String KEY_UID = "key_uid";
    private static final String KEY_NICK_NAME = "key_nick_name";
    private static final String KEY_SIGN = "key_sign";
    private static final String KEY_MOBILE = "key_mobile";
    private static final String KEY_ORG_TYPE = "key_org_type";
    private static final String KEY_DEVICE_ID = "key_device_id";
    private static final String KEY_GUIDE_SHOWN = "key_guide_shown";
    /**
     * Joined with a user id to give one boolean per user; the id "7" becomes key_show_role_tip_7.
     */
    private static final String KEY_ROLE_TIP_PREFIX = "key_show_role_tip_";

    /**
     * Written only by setLastLoginMobile and the save* methods.
     */
    private static final String KEY_LAST_LOGIN_MOBILE = "key_last_login_mobile";
    private static final String KEY_LAST_LOGIN_UID = "key_last_login_uid";
    private static final String KEY_LAST_LOGIN_NAME = "key_last_login_name";
    private static final String KEY_LAST_LOGIN_AVATAR = "key_last_login_avatar";

    public static String getAccessToken() {
        return getStringValue(KEY_ACCESS_TOKEN, "");
    }

    public static void setAccessToken(String accessToken) {
        setStringValue(KEY_ACCESS_TOKEN, accessToken);
    }

    public static String getRefreshToken() {
        return getStringValue(KEY_REFRESH_TOKEN, "");
    }

    public static void setRefreshToken(String refreshToken) {
        setStringValue(KEY_REFRESH_TOKEN, refreshToken);
    }

    public static long getUid() {
        // 0 stands for no stored uid; getLastLoginUid uses the same default.
        return prefs().getLong(KEY_UID, 0L);
    }

    public static void setUid(long uid) {
        prefs().edit().putLong(KEY_UID, uid).apply();
    }

    public static String getNickName() {
        return getStringValue(KEY_NICK_NAME, "");
    }

    public static void setNickName(String nickName) {
        setStringValue(KEY_NICK_NAME, nickName);
    }

    public static String getSign() {
        return getStringValue(KEY_SIGN, "");
    }

    public static void setSign(String sign) {
        setStringValue(KEY_SIGN, sign);
    }

    public static String getMobile() {
        return getStringValue(KEY_MOBILE, "");
    }

    public static void setMobile(String mobile) {
        setStringValue(KEY_MOBILE, mobile);
    }

    public static String getOrgType() {
        return getStringValue(KEY_ORG_TYPE, "");
    }

    public static void setOrgType(String orgType) {
        setStringValue(KEY_ORG_TYPE, orgType);
    }

    public static String getLastLoginMobile() {
        return getStringValue(KEY_LAST_LOGIN_MOBILE, "");
    }

    public static void setLastLoginMobile(String mobile) {
        setStringValue(KEY_LAST_LOGIN_MOBILE, mobile);
    }

    /**
     * The save* methods record the profile of the last signed-in user. They are read back by
     * getLastLoginMobile, getLastLoginUid, getLastLoginName and getAvatar.
     */
    public static void saveMobile(String mobile) {
        // saveMobile and setLastLoginMobile write the same key, so getLastLoginMobile reads back
        // whichever was called last.
        setLastLoginMobile(mobile);
    }

    public static void saveUserId(long userId) {
        prefs().edit().putLong(KEY_LAST_LOGIN_UID, userId).apply();
    }

    public static void saveNickName(String nickName) {
        setStringValue(KEY_LAST_LOGIN_NAME, nickName);
    }

    public static void saveUserPhotoPath(String path) {
        setStringValue(KEY_LAST_LOGIN_AVATAR, path);
    }

    public static long getLastLoginUid() {
        return prefs().getLong(KEY_LAST_LOGIN_UID, 0L);
    }

    public static String getLastLoginName() {
        return getStringValue(KEY_LAST_LOGIN_NAME, "");
    }

    /**
     * Local path of the last user's cached photo, "" when none was saved.
     */
    public static String getAvatar() {
        return getStringValue(KEY_LAST_LOGIN_AVATAR, "");
    }

    public static boolean isGuideShown() {
        return prefs().getBoolean(KEY_GUIDE_SHOWN, false);
    }

    public static void setGuideShown(boolean shown) {
        prefs().edit().putBoolean(KEY_GUIDE_SHOWN, shown).apply();
    }

    /**
     * The role tip flag is kept per user; it is on until it is switched off for that user.
     */
    public static boolean shouldShowRoleTip(String userId) {
        // A null userId is joined as the text "null", so all such calls share one key.
        return prefs().getBoolean(KEY_ROLE_TIP_PREFIX + userId, true);
    }

    public static void setShowRoleTip(String userId, boolean show) {
        prefs().edit().putBoolean(KEY_ROLE_TIP_PREFIX + userId, show).apply();
    }

    /**
     * A random id made on first use and kept from then on.
     */
    public static synchronized String getOrCreateDeviceId() {
        String deviceId = getStringValue(KEY_DEVICE_ID, "");
        // The class lock covers both the check and the write, so two threads making their first
        // call at once cannot each create and store a different id.
        if (deviceId.length() == 0) {
            // A UUID string has 36 characters including four dashes; removing the dashes leaves 32
            // hex characters.
            deviceId = UUID.randomUUID().toString().replace("-", "");
            setStringValue(KEY_DEVICE_ID, deviceId);
        }
        return deviceId;
    }

    public static String getStringValue(String key, String defValue) {
        // Returns defValue when the key is absent; if the key holds a non-string value,
        // SharedPreferences throws ClassCastException.
        return prefs().getString(key, defValue);
    }

    public static void setStringValue(String key, String value) {
        // apply() updates the in-memory copy at once and writes to disk later, so a getter called
        // right after sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    /**
     * Looked up on each call (the Context caches it), so a new Application gets its own file.
     */
    private static SharedPreferences prefs() {
        return appContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The running Application, taken from the process's ActivityThread, so no caller has to hand
     * a Context in first.
     */
    @SuppressLint("PrivateApi")
    static Context appContext() {
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            // A null result falls through to the exception after the try block.
            if (app != null) {
                return app;
            }
        } catch (Exception e) {
            // Every failure here, whether the class or method is not found, the call throws or the
            // result is not an Application, becomes an IllegalStateException that keeps the cause.
            throw new IllegalStateException("no application context", e);
        }
        throw new IllegalStateException("no application context");
    }
}
