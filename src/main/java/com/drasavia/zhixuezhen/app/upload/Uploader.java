/*
 * Defines the upload contract: derive a key from a file, store the file under it, and report the
 * result as a key, URL or UploadResult, either synchronously or through callbacks.
 */
package com.drasavia.zhixuezhen.app.upload;

/**
 * 上传工具的接口
 * 注意默认实现的是同步上传。
 */
public interface Uploader {

    /**
     * Each MIME type here pairs with an extension below, and BaseUploader uses that extension in
     * generated keys for the same kind of media.
     */
    String MIME_IMAGE = "image/jpeg";
    String MIME_AUDIO = "audio/mp3";
    String MIME_VIDEO = "video/mp4";
    String EXT_MP3 = "mp3";
    String EXT_JPEG = "jpeg";
    String EXT_MP4 = "mp4";

    String generateKey(String filePath, String suffix);
    /**
     * In the implementations here, the return value is the stored key, not a URL.
     */
    String doUpload(String filePath, String mime,String key) throws UploadException;
    @Deprecated
    void uploadAsync(String filePath, String mime, String key, boolean resumable, final UploadCallback listener) throws UploadException;


    UploadResult uploadResumable(final String filePath, final String mime, String key, final ProgressListener listener) throws UploadException;

    String uploadImage(String filePath) throws UploadException;

    String uploadImageWithKey(String filePath, String key) throws UploadException;

    String uploadAudio(String filePath) throws UploadException;

    String uploadAudioWithKey(String filePath, String key) throws UploadException;

    String uploadVideo(String filePath) throws UploadException;

    String uploadVideoWithKey(String filePath, String key) throws UploadException;

    String uploadFile(String filePath, String mimeType, String ext) throws UploadException;

    @Deprecated
    void uploadVideoAsync(String filePath, UploadCallback listener) throws UploadException;

    class UploadException extends Exception {
        public UploadException(String message) {
            super(message);
        }

        public UploadException(Throwable throwable) {
            super(throwable);
        }
    }

    public interface ProgressListener {
        void onProgress(String filePath, String key, double progress);
    }


    /**
     * Receives progress through ProgressListener, plus exactly one final call with either the URL
     * or the failure.
     */
    public interface UploadCallback extends ProgressListener {
        void onSuccess(String url);

        /**
         * OssUploader's adapters pass the local file path as the first argument.
         */
        void onFailure(String key, Exception e);
    }
}
