/*
 * Derives a key from the MD5 of the path string alone, so one path gives one key whatever the file
 * holds, unless hashing throws and a random UUID is used.
 */
package com.drasavia.zhixuezhen.app.upload;

import android.text.TextUtils;

import org.cybelix.util.Md5Utils;

import java.util.UUID;

/**
 * 基于MD5的Key的生成器。
 */
public class Md5KeyGenerator implements KeyGenerator {

    private static final String TAG = "Md5KeyGenerator";
    private final String suffix;

    public Md5KeyGenerator(String suffix) {
        this.suffix = suffix;
    }

    public String getSuffix() {
        return suffix;
    }


    @Override
    public String generateKey(String filePath) {
        String key;
        try {
            key = Md5Utils.md5(filePath);
        } catch (Exception e) {
            key = UUID.randomUUID().toString();
        }
        // A null or empty suffix adds neither a dot nor an extension.
        if (!TextUtils.isEmpty(suffix)) {
            key = key.concat(".").concat(suffix);
        }
        return key;
    }
}
