/*
 * Uploads files to Aliyun OSS through one lazily built OSSClient, taking the bucket name,
 * endpoint, credentials, cache directory and URL prefix from the UploadEnvironment. doUpload sends
 * a plain blocking put. uploadResumable and uploadAsync send resumable requests in 256 KiB parts
 * and keep their records in the cache directory. For video, uploadResumable, uploadVideoWithKey
 * and uploadAsync first make a thumbnail from the video, store it under the video key plus
 * ".jpeg", and then upload the video. Asynchronous results reach the caller's UploadCallback
 * through adapters that turn OSS progress into a fraction and OSS completion into a URL or an
 * exception.
 */
package com.drasavia.zhixuezhen.app.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;

import org.cybelix.android.util.AndroidUtils;

import java.io.File;
import java.io.IOException;

/**
 * 基于OSS的文件上传类。
 *
 * */
public class OssUploader extends BaseUploader {

    public static final String LOG_TAG = "OSSUploaderIMPL";

    public final static String BUCKET_NAME = "jlboss";
    /**
     * Used by generateKey as a key prefix, not as a bucket name.
     */
    public final static String V2_BUCKET_NAME = "v2jlboss";


    /**
     * Part size for resumable uploads: 256 * 1024 = 262144 bytes, so a 1 MiB video goes up in four
     * parts.
     */
    private static final int PART_SIZE = 256 * 1024;

    /**
     * Built on first use by getClient, then reused for every request from this uploader.
     */
    private OSSClient client;
    private UploadEnvironment environment;

    public OssUploader(UploadEnvironment environment) {
        super(environment);
        this.environment = environment;
    }

    @Override
    public String doUpload(String filePath, String mimeType,String key) throws UploadException {
        // getHost() is passed where the OSS request takes its bucket name; the put blocks until it
        // finishes or throws.
        PutObjectRequest request = new PutObjectRequest(environment.getHost(), key, filePath);
        request.setMetadata(createMetadata(mimeType));//添加ContentType
        try {
            getClient().putObject(request);
            return key;
        } catch (Exception e) {
            throw new UploadException(e);
        }
    }

    //上传视频时同时上传缩略图
    @Override
    public UploadResult uploadResumable(final String filePath, final String mime, String key, final ProgressListener listener) throws UploadException {
        // For video, the thumbnail is made and uploaded synchronously first; if that fails, the
        // video is not sent at all.
        if (TextUtils.equals(mime, Uploader.MIME_VIDEO)) {
            try {
                String thumnailFile = createThumbnail(key, filePath, environment);
                // A video key "v2jlboss<md5>.mp4" gives the thumbnail key
                // "v2jlboss<md5>.mp4.jpeg".
                String movieThumnailkey = key + "." + Uploader.EXT_JPEG;
                uploadImageWithKey(thumnailFile, movieThumnailkey);
            } catch (IOException e) {
                e.printStackTrace();
                throw new UploadException(e);
            }
        }
        OSSClient client = getClient();
        try {
            // The cache directory holds the resumable upload's record, so a later request for the
            // same file and key can continue from the parts already finished.
            String uploadFile =environment.getCacheDir();
            ResumableUploadRequest request = new ResumableUploadRequest(environment.getHost(), key, filePath, uploadFile);
            request.setMetadata(createMetadata(mime));//添加ContentType
            // Keeps the record and the uploaded parts when the request is cancelled, so the upload
            // can be resumed.
            request.setDeleteUploadOnCancelling(false);
            request.setPartSize(PART_SIZE);
            if (listener != null) {
                request.setProgressCallback(new OssProgressAdapter(listener));
            }
            ResumableUploadResult result = client.resumableUpload(request);
            // The key that OSS reports is paired with the environment's URL prefix.
            return new UploadResult(result.getObjectKey(), environment.getUrlPrefix());
        } catch (Exception e) {
            throw new UploadException(e);
        }
    }

    /**
     * Adds a synchronous thumbnail upload before the inherited video upload; the returned URL is
     * the video's, and the thumbnail's URL is discarded.
     */
    @Override
    public String uploadVideoWithKey(String filePath, String key) throws UploadException {
        //upload thumbnail
        try {
            String thumnailFile = createThumbnail(key, filePath, environment);
            String movieThumnailkey = key + "." + Uploader.EXT_JPEG;
            uploadImageWithKey(thumnailFile, movieThumnailkey);
            return super.uploadVideoWithKey(filePath, key);
        } catch (IOException e) {
            e.printStackTrace();
            throw new UploadException(e);
        }
    }

    /**
     * Returns once the request is handed to the SDK, and the outcome arrives on the listener.
     * Errors raised while starting that the task has not already sent to the listener are rethrown
     * here as UploadException.
     */
    @Override
    public void uploadAsync(String filePath, String mime, String key, boolean resumable, UploadCallback listener) throws UploadException {
        PlainUploadTask task = createTask(mime);
        OSSClient client = getClient();
        try {
            task.upload(client, environment, key, filePath, listener, createMetadata(mime), resumable);
        } catch (Exception e) {
            throw new UploadException(e);
        }
    }

    @Override
    public String generateKey(String filePath, String fileExtension) {
        // Each generated key starts with "v2jlboss" and ends with a dot and the extension.
        return new FileKeyGenerator(V2_BUCKET_NAME, fileExtension).generateKey(filePath);
    }

    public UploadEnvironment getEnvironment() {
        return environment;
    }


    /**
     * The video MIME type gets a task that uploads a thumbnail first; any other MIME type, null
     * included, gets the plain task.
     */
    @NonNull
    protected PlainUploadTask createTask(String mime) {
        PlainUploadTask task;
        if (TextUtils.equals(mime, Uploader.MIME_VIDEO)) {
            task = new VideoUploadTask(this);
        } else {
            task = new PlainUploadTask(this);
        }
        return task;
    }

    /**
     * Returns null for a null MIME type, so this code sets no content type on the request.
     */
    @Nullable
    private ObjectMetadata createMetadata(String mime) {
        ObjectMetadata metadata = null;
        if (mime != null) {
            metadata = new ObjectMetadata();
            metadata.setContentType(mime);
        }
        return metadata;
    }

    /**
     * The thumbnail path is cache dir + key + ".thumbnail" by plain concatenation, so the cache
     * directory must end with a separator.
     */
    @NonNull
    private String createThumbnail(String key, String filePath, UploadEnvironment environment) throws IOException {
        String thumnailFile = null;
        try {
            thumnailFile = environment.getCacheDir() + key + ".thumbnail";
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
        // An existing thumbnail file is reused as it is, not redrawn from the video.
        if (!new File(thumnailFile).exists()) {
            Bitmap bMap = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MINI_KIND);
            // A null bitmap, for example from an unreadable video, aborts with IOException.
            if (bMap == null) {
                throw new IOException("create thumbnail failed");
            } else {
                AndroidUtils.saveBitmapSafely(bMap, thumnailFile);
            }
        }
        Log.i(LOG_TAG, "createThumbnailFile filePath = " + thumnailFile);
        return thumnailFile;
    }


    /**
     * Synchronized so that two concurrent callers cannot each build a client; the first call fixes
     * the context, endpoint, credentials and settings for this uploader's lifetime.
     */
    @NonNull
    private synchronized OSSClient getClient() throws UploadException {
        if (client == null) {
            TokenCredentialProvider tokenCredentialPrivider = environment.getCredentialProvider();
            Context context;
            try {
                context = environment.getContext();//获取外部的context
            } catch (Exception e) {
                throw new UploadException(e.getMessage());
            }
            ClientConfiguration conf = new ClientConfiguration();
            conf.setMaxErrorRetry(5); // 失败后最大重试次数
            // Allows one request at a time, up to five retries, and 60-second connect and socket
            // timeouts.
            conf.setMaxConcurrentRequest(1); // 设置最大并发请求数
            conf.setConnectionTimeout(60 * 1000); // 连接超时
            conf.setSocketTimeout(60 * 1000); // socket超时
            client = new OSSClient(context, environment.getEndpoint(), tokenCredentialPrivider, conf);
        }
        return client;
    }


    //Support Video upload thumbnail
    private static class VideoUploadTask extends PlainUploadTask {

        public VideoUploadTask(OssUploader owner) {
            super(owner);
        }

        /**
         * Uploads the thumbnail synchronously, then starts the plain asynchronous video upload.
         * Thumbnail failures go to the callback's onFailure instead of being thrown, and the video
         * is then not sent.
         */
        @Override
        public void upload(final OSSClient client, final UploadEnvironment environment,final String key, String filePath,
                           final UploadCallback callback, ObjectMetadata metadata, boolean progress) throws Exception {
            // Declared outside the try so that the finally block can delete the local thumbnail
            // whether or not the upload worked.
            String thumbnailFile = null;
            try {
                thumbnailFile = owner.createThumbnail(key, filePath, environment);
                String thumbnailKey = key + ".jpeg";
                Log.i(LOG_TAG, "thumbnailKey = " + thumbnailKey);
                String thumbnailUrl = owner.uploadImageWithKey(thumbnailFile, thumbnailKey);
                Log.i(LOG_TAG, "thumbnailUrl = " + thumbnailUrl);
                // This only starts the video upload; the thumbnail is already stored by then, so
                // deleting its local copy in finally affects neither upload.
                super.upload(client, environment,  key, filePath,callback, metadata, progress);
            } catch (IOException e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onFailure(filePath, e);
                }
            } catch (UploadException e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onFailure(filePath, e);
                }
            } finally {
                if (!TextUtils.isEmpty(thumbnailFile)) {
                    File file = new File(thumbnailFile);
                    file.delete();
                }
            }
        }

    }

    /**
     * Sends one resumable upload asynchronously with the given metadata, using the same record
     * directory, part size and cancellation setting as the synchronous path.
     */
    private static class PlainUploadTask {

        OssUploader owner;

        public PlainUploadTask(OssUploader owner) {
            this.owner = owner;
        }

        public void upload(OSSClient client, UploadEnvironment environment,final String key, String filePath,
                           final UploadCallback callback, ObjectMetadata metadata, boolean uploadWithProgress) throws Exception {
            String uploadFile = environment.getCacheDir();
            ResumableUploadRequest request = new ResumableUploadRequest(environment.getHost(), key, filePath, uploadFile);
            request.setMetadata(metadata);
            request.setDeleteUploadOnCancelling(false);
            request.setPartSize(PART_SIZE);
            if (uploadWithProgress) {
                request.setProgressCallback(new OssProgressAdapter(callback));
            }
            // The completion adapter is attached on every call; progress is attached only when
            // requested.
            client.asyncResumableUpload(request, new OssCompletionCallback(environment.getUrlPrefix(), callback));
        }
    }


    /**
     * Converts OSS byte counts into a fraction for ProgressListener: 131072 of 524288 bytes
     * reports 0.25.
     */
    private static class OssProgressAdapter implements OSSProgressCallback<ResumableUploadRequest> {

        private ProgressListener listener;
        @Override
        public void onProgress(ResumableUploadRequest request, long currentSize, long totalSize) {
            reportProgress(request, currentSize, totalSize);
        }
        public OssProgressAdapter(ProgressListener listener) {
            this.listener = listener;
        }
        public void reportProgress(ResumableUploadRequest request, long currentSize, long totalSize) {
            if (listener != null) {
                // The 1.0f factor forces floating-point division; integer division of the two
                // longs would give 0 until the upload ends.
                double progress = 1.0f * currentSize / totalSize;
                listener.onProgress(request.getUploadFilePath(), request.getObjectKey(), progress);
            }
        };
    }

    /**
     * Turns OSS completion into the app callback: success becomes prefix + object key, and failure
     * becomes an Exception that carries both error messages.
     */
    private static class OssCompletionCallback implements OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult> {
        private String urlPrefix;
        private UploadCallback listener;
        @Override
        public void onFailure(ResumableUploadRequest request, ClientException clientException, ServiceException serviceException) {
            handleFailure(request, clientException, serviceException);
        }
        @Override
        public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
            handleSuccess(request, result);
        }
        public OssCompletionCallback(String urlPrefix, UploadCallback listener) {
            this.urlPrefix = urlPrefix;
            this.listener = listener;
        }

        public void handleSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
            if (listener != null) {
                String resKey = request.getObjectKey();
                String url = urlPrefix + resKey;
                Log.i(LOG_TAG, "asyncUploadFile onSuccess: " + url);
                listener.onSuccess(url);
            }
        }

        public void handleFailure(ResumableUploadRequest request, ClientException clientException, ServiceException serviceException) {
            // Either exception may be null, so each gets fixed placeholder text in place of its
            // message.
            String errorMsg = "asyncUploadFile onFailure: " +
                    (clientException != null ? clientException.getMessage() : "unknown client exception") + ", " +
                    (serviceException != null ? serviceException.getMessage() : "unknown service exception");
            Log.i(LOG_TAG, errorMsg);
            if (listener != null) {
                listener.onFailure(request.getUploadFilePath(),new Exception(errorMsg));
            }
            if (clientException != null) {
                clientException.printStackTrace();
            }
            if (serviceException != null) {
                serviceException.printStackTrace();
            }
        }

    }


    /**
     * Base class for the token provider handed to OSSClient. Subclasses must override fetchToken,
     * because the base version throws RuntimeException whenever a token is requested.
     */
    public static class TokenCredentialProvider extends OSSFederationCredentialProvider {

        public TokenCredentialProvider() {
        }

        @Override
        public OSSFederationToken getFederationToken() {
            return fetchToken();
        }

        public OSSFederationToken fetchToken(){
            throw new RuntimeException("Sub-class must implement this method");
        }
    }

    /**
     * Supplies everything OssUploader reads from outside: getHost as the OSS bucket name,
     * getCacheDir as the directory prefix for resume records and thumbnails, and getUrlPrefix as
     * the start of every URL.
     */
    public interface UploadEnvironment extends BaseUploader.UploadConfig {
        @Nullable
        TokenCredentialProvider getCredentialProvider();

        @NonNull
        Context getContext() throws Exception;

        @NonNull
        String getCacheDir() throws Exception;

        /**
         * The OSS endpoint, e.g. "https://oss-cn-hangzhou.aliyuncs.com".
         */
        @NonNull
        String getEndpoint();

    }
}
