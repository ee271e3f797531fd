/*
 * Maps a local file path to the key the file is stored under.
 */
package com.drasavia.zhixuezhen.app.upload;

/**
 * 上传时对应的key的生成器。
 */
public interface KeyGenerator {

    String generateKey(String filePath);
}
