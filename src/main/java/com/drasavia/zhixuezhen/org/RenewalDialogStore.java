/*
 * Counts how often the renewal dialog was shown to a user on the current day. The counts are kept
 * in the "settings" SharedPreferences under keys built from the uid and the date, so each day
 * starts from zero.
 */
package com.drasavia.zhixuezhen.org;

import android.content.Context;
import android.content.SharedPreferences;

import com.drasavia.zhixuezhen.base.audio.DateUtil;

public class RenewalDialogStore {

    private static final String PREFS_NAME = "settings";

    public static RenewalDialogStore create(Context context) {
        return new RenewalDialogStore(context);
    }

    private RenewalDialogStore(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, 0);
    }

    private SharedPreferences preferences;

    /**
     * Only today's key is read; when there is no entry yet for today it returns 0, which is how
     * the count resets each day.
     */
    public int getShownCount(long uid) {
        String today = DateUtil.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd");
        String key = buildKey(uid, today);
        return preferences.getInt(key, 0);
    }

    /**
     * Both changes go into one edit, and commit applies it synchronously; only the key for the day
     * just before is removed, not any older key.
     */
    public void setShownCount(int cnt, long uid) {
        String yesterday = DateUtil.formatMillis(System.currentTimeMillis() - 24 * 60 * 60 * 1000L, "yyyy-MM-dd");
        String today = DateUtil.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd");
        String todayKey = buildKey(uid, today);
        String yesterdayKey = buildKey(uid, yesterday);
        // 每次写入删除前一天的数据
        preferences.edit()
                .putInt(todayKey, cnt)
                .remove(yesterdayKey)
                .commit();
    }

    /**
     * For uid 42 the key is "42@renewal_dialog@" followed by the yyyy-MM-dd day string, so each
     * user and day has a separate count.
     */
    private String buildKey(long uid, String yyyyMMDD) {
        return String.format("%s@renewal_dialog@%s", String.valueOf(uid), yyyyMMDD);
    }
}
