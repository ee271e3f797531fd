/*
 * Turns raw bytes into one unbroken Base64 string using the platform encoder.
 */
package com.drasavia.zhixuezhen.base.audio;

import android.util.Base64;

/**
 * Base64 编码，结果不含换行，可直接放入JSON交给网页
 */
public class Base64Codec {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
