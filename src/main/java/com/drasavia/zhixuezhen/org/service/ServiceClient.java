/*
 * Thin wrapper over one OssUploader built by create. uploadImage passes straight through, while
 * uploadFile works out an extension and MIME type, uploads, and joins the environment's URL prefix
 * with the returned key.
 */
package com.drasavia.zhixuezhen.org.service;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.drasavia.zhixuezhen.app.upload.OssUploader;
import com.drasavia.zhixuezhen.app.upload.Uploader;

/**
 * Uploads files to OSS with the signed-in user's upload credentials and returns their public URLs.
 * Both methods block, so they must run off the main thread.
 */
public class ServiceClient {

    private final OssUploader uploader;

    private ServiceClient(OssUploader uploader) {
        this.uploader = uploader;
    }

    public static ServiceClient create(OssUploader.UploadEnvironment environment) {
        return new ServiceClient(new OssUploader(environment));
    }

    /**
     * Uploads a picture as image/jpeg and returns its URL.
     */
    public String uploadImage(String filePath) throws Uploader.UploadException {
        return uploader.uploadImage(filePath);
    }

    /**
     * Uploads any file. The content type and key extension come from the file name, and files
     * without a known extension go up as application/octet-stream. Returns the file's URL.
     */
    public String uploadFile(String filePath) throws Uploader.UploadException {
        // getFileExtensionFromUrl can return empty for paths it cannot parse, so the last dot is
        // the fallback: "my clip.MP4" gives "MP4".
        String ext = MimeTypeMap.getFileExtensionFromUrl(filePath);
        if (TextUtils.isEmpty(ext)) {
            int dot = filePath.lastIndexOf('.');
            // With a trailing dot or no dot the extension stays empty, so "notes." gives "".
            ext = dot >= 0 && dot < filePath.length() - 1 ? filePath.substring(dot + 1) : "";
        }
        // Lower-casing makes "MP4" and "mp4" give the same type and key extension.
        ext = ext.toLowerCase();
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (TextUtils.isEmpty(mime)) {
            mime = "application/octet-stream";
        }
        String key = uploader.uploadFile(filePath, mime, ext);
        // The returned key is appended to the prefix as is, so the prefix must carry any separator
        // the URL needs.
        return uploader.getEnvironment().getUrlPrefix() + key;
    }
}
