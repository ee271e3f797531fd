/*
 * Builds a storage key from the MD5 of the file path, size, modification time and device serial,
 * so a changed file gets a new key.
 */
package com.drasavia.zhixuezhen.app.upload;

import android.os.Build;
import android.text.TextUtils;

import org.cybelix.util.Md5Utils;

import java.io.File;
import java.util.UUID;

/**
 * 文件的key的生成器。由文件的基本信息产生。
 */
public class FileKeyGenerator extends Md5KeyGenerator {

    private final String prefix;

    public FileKeyGenerator(String suffix) {
        super(suffix);
        this.prefix = null;
    }

    public FileKeyGenerator(String prefix, String suffix) {
        super(suffix);
        this.prefix = prefix;
    }

    @Override
    public String generateKey(String filePath) {
        String key;
        try {
            File file = new File(filePath);
            long length = file.length();
            long lastModified = file.lastModified();
            String serial = Build.SERIAL;
            key = Md5Utils.md5(String.format("%s@%d@%d@%s", filePath, length, lastModified, serial).getBytes());
        } catch (Exception e) {
            // If any step throws, a random UUID replaces the hash and the key is no longer stable
            // across calls.
            key = UUID.randomUUID().toString();
        }
        if (!TextUtils.isEmpty(getSuffix())) {
            key = key.concat(".").concat(getSuffix());
        }
        // The prefix is joined with no separator: prefix "v2jlboss" and suffix "mp4" give
        // "v2jlboss<md5>.mp4".
        if (prefix != null) {
            key = prefix.concat(key);
        }
        return key;
    }
}
