package com.drasavia.zhixuezhen.app.upload;

/**
 * 上传记录
 */
public interface UploadRecorder {


    /**
     * @param key 文件的key
     * @return true表示上传服务端已经有这个文件
     */
    boolean isRecorded(String key);

    /**
     * Called only after a successful upload; CachingUploader then skips that key.
     */
    void markRecorded(String key);
}
