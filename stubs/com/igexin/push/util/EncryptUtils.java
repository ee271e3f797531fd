package com.igexin.push.util;

/**
 * Stand-in for the Getui SDK's value encryption. No SDK key is available, so the stand-in stores
 * values as given: it returns a copy of the bytes unchanged.
 */
public class EncryptUtils {
    public static byte[] getBytesEncrypted(byte[] data) {
        return data == null ? null : data.clone();
    }
}
