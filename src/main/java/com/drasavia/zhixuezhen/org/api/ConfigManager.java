/*
 * Lazily creates one shared instance and maps its config calls onto AppPrefs: the app key is kept
 * as the access token, the user id as the nickname, and the stored uid is read back through
 * getExpireTime.
 */
package com.drasavia.zhixuezhen.org.api;

import android.text.TextUtils;

import com.drasavia.zhixuezhen.org.util.AppPrefs;

public class ConfigManager {
    private static ConfigManager instance;

    public static ConfigManager getInstance() {
        // Creation is locked on the class so concurrent first calls build only one instance.
        synchronized (ConfigManager.class) {
            if (instance == null) {
                instance = new ConfigManager();
            }
        }
        return instance;
    }

    public void saveConfig(String appId, String appKey, String userId) {
        AppPrefs.setAccessToken(appKey);
        AppPrefs.setNickName(userId);
    }

    public String getAppKey() {
        return AppPrefs.getAccessToken();
    }

    public long getExpireTime() {
        return AppPrefs.getUid();
    }

    public String getUserName() {
        return AppPrefs.getNickName();
    }

    /**
     * True only for a non-empty name equal to the decimal text of the stored uid, e.g. uid 42
     * matches "42" but not "042".
     */
    public boolean matchesStoredId(String userName) {
        return !TextUtils.isEmpty(userName) && userName.equals(String.valueOf(getExpireTime()));
    }
}
