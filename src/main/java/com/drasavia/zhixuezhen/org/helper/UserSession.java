/*
 * Keeps the logged-in user's tokens and profile in AppPrefs and reads them back, holding only the
 * last JLBLoginInfo in memory. Most getters and setters pair with one preference key.
 * clearLoginInfo resets those keys to empty values and a zero uid.
 */
package com.drasavia.zhixuezhen.org.helper;

import android.text.TextUtils;

import com.drasavia.zhixuezhen.org.model.JLBLoginInfo;
import com.drasavia.zhixuezhen.org.util.AppPrefs;

/**
 * <div>描述: 当前登录用户信息管理类</div>
 */

public class UserSession {

    private static UserSession instance;
    /**
     * Set by saveLoginInfo but not read by any method here; the getters go to AppPrefs.
     */
    private JLBLoginInfo loginInfo;

    public static UserSession getInstance() {
        synchronized (UserSession.class) {
            if (instance == null) {
                instance = new UserSession();
            }
        }

        return instance;
    }


    public void saveLoginInfo(JLBLoginInfo loginInfo) {
        this.loginInfo = loginInfo;
        // Null still clears the in-memory copy but leaves the stored uid, nickname and sign
        // untouched.
        if (loginInfo != null) {
            AppPrefs.setUid(loginInfo.getUserId());
            AppPrefs.setNickName(loginInfo.getNickName());
            AppPrefs.setSign(loginInfo.getUserSign());
        }
    }

    public String getRefreshToken() {
        return AppPrefs.getRefreshToken();
    }

    public void setRefreshToken(String refreshToken) {
        AppPrefs.setRefreshToken(refreshToken);
    }

    /**
     * Returns the stored access token, written by setAccessToken.
     */
    public String getAccessToken() {
        return AppPrefs.getAccessToken();
    }

    public void setAccessToken(String accessToken) {
        AppPrefs.setAccessToken(accessToken);
    }

    public long getUid() {
        return AppPrefs.getUid();
    }

    public String getNickName() {
        return AppPrefs.getNickName();
    }

    /**
     * Returns the value saveLoginInfo stores through AppPrefs.setSign from getUserSign.
     */
    public String getAvatarUrl() {
        return AppPrefs.getSign();
    }

    public String getCurrentTeamId() {
        // Reads the last-login-mobile preference, which setCurrentTeamId writes.
        return AppPrefs.getLastLoginMobile();
    }

    public void setCurrentTeamId(String tid) {
        AppPrefs.setLastLoginMobile(tid);
    }

    public void setNickName(String nickName) {
        // Empty or null names are ignored; a non-empty one is stored under the mobile preference,
        // which getUserSign returns.
        if (!TextUtils.isEmpty(nickName)) {
            AppPrefs.setMobile(nickName);
        }
    }

    public String getUserSign() {
        return AppPrefs.getMobile();
    }


    public boolean isLoggedIn() {
        // clearLoginInfo stores empty tokens, which pass the null checks, so after it only the
        // zero uid makes this false.
        return getAccessToken() != null && getRefreshToken() != null && getUid() != 0;
    }

    public void clearLoginInfo() {
        AppPrefs.setAccessToken("");
        AppPrefs.setRefreshToken("");
        AppPrefs.setUid(0);
        AppPrefs.setMobile("");
        AppPrefs.setNickName("");
        AppPrefs.setSign("");
    }
}
