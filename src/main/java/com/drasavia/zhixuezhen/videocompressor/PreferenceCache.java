/*
 * KeyValueStore backed by one private SharedPreferences file. Each write or delete is its own edit
 * applied asynchronously, so a read right after it sees the new value in memory while the disk
 * write may still be pending.
 */
package com.drasavia.zhixuezhen.videocompressor;

import android.content.Context;
import android.content.SharedPreferences;

import com.drasavia.video.compress.KeyValueStore;

/**
 * Keeps the source path to compressed path map in SharedPreferences, so it survives restarts. A
 * missing key reads as null.
 */
public class PreferenceCache implements KeyValueStore {

    private static final String PREFERENCES_NAME = "video_compressor_cache";

    private final SharedPreferences preferences;

    public PreferenceCache(Context context) {
        // The application context is used so that an activity passed in is not held.
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public void write(String key, String data) {
        preferences.edit().putString(key, data).apply();
    }

    @Override
    public String read(String key) {
        return preferences.getString(key, null);
    }

    @Override
    public void delete(String key) {
        preferences.edit().remove(key).apply();
    }
}
