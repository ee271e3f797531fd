/*
 * Implements the typed upload methods of Uploader on top of two calls that subclasses provide:
 * doUpload for a blocking put, and uploadAsync for uploads that report through callbacks. Each
 * image, audio or video call derives a key from the file using the matching extension. It uploads
 * under that key, then turns the returned key into a URL by putting the configured prefix in
 * front. A subclass can replace generateKey to change every derived key at once.
 */
package com.drasavia.zhixuezhen.app.upload;

import android.support.annotation.NonNull;

public abstract class BaseUploader implements Uploader {

    /**
     * Supplies the prefix for every URL built here; set once in the constructor.
     */
    private final UploadConfig config;

    public BaseUploader(UploadConfig config) {
        this.config = config;
    }

    @Override
    public String uploadImage(String filePath) throws UploadException {
        String key = generateKey(filePath, EXT_JPEG);
        return uploadImageWithKey(filePath, key);
    }

    @Override
    public String uploadImageWithKey(String filePath, String key) throws UploadException {
        return config.getUrlPrefix() + doUpload(filePath, MIME_IMAGE, key);
    }

    @Override
    public String uploadAudio(String filePath) throws UploadException {
        String key = generateKey(filePath, EXT_MP3);
        return uploadAudioWithKey(filePath, key);
    }

    @Override
    public String uploadAudioWithKey(String filePath, String key) throws UploadException {
        return config.getUrlPrefix() + doUpload(filePath, MIME_AUDIO, key);
    }

    @Override
    public String uploadVideo(String filePath) throws UploadException {
        String key = generateKey(filePath, EXT_MP4);
        return uploadVideoWithKey(filePath, key);
    }

    @Override
    public String uploadVideoWithKey(String filePath, String key) throws UploadException {
        return config.getUrlPrefix() + doUpload(filePath, MIME_VIDEO, key);
    }

    @Override
    public String uploadFile(String filePath, String mimeType,String ext) throws UploadException {
        String key = generateKey(filePath,ext);
        // Unlike the typed methods, this returns the bare key from doUpload, with no URL prefix.
        return doUpload(filePath, mimeType, key);
    }

    @Override
    public void uploadVideoAsync(String filePath, UploadCallback listener) throws UploadException {
        String key = generateKey(filePath, EXT_MP4);
        uploadAsync(filePath, MIME_VIDEO, key, false, listener);
    }

    @Override
    public String generateKey(String filePath, String fileExtension) {
        // A fresh generator per call; the key depends on the file's path, size, modification time
        // and the device serial.
        return new FileKeyGenerator(fileExtension).generateKey(filePath);
    }

    public interface UploadConfig {
        @NonNull
        String getHost();
        @NonNull
        String getUrlPrefix();
    }

}
