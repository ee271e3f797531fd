/*
 * Wraps an OssUploader and checks an UploadRecorder by key. A recorded key skips the network and
 * yields the same key or URL that a real upload would. A successful upload records its key.
 * Because generateKey and the inherited URL prefix both come from the wrapped uploader, inherited
 * calls such as uploadImage derive the same keys and URLs it would.
 */
package com.drasavia.zhixuezhen.app.upload;

/**
 * 带上传记录的上传类，已记录的key不再重复上传。
 */
public class CachingUploader extends BaseUploader {

    private final OssUploader uploader;
    private final UploadRecorder recorder;

    public CachingUploader(OssUploader uploader, UploadRecorder recorder) {
        super(uploader.getEnvironment());
        this.uploader = uploader;
        this.recorder = recorder;
    }

    @Override
    public String doUpload(String filePath, String mime,String key) throws UploadException {
        if (recorder.isRecorded(key)) {
            return key;
        }
        String retKey= uploader.doUpload(filePath, mime, key);
        // Marking happens only after the upload returns, so a thrown UploadException leaves the
        // key unrecorded and a later call tries again.
        recorder.markRecorded(key);
        return retKey;
    }

    @Override
    public UploadResult uploadResumable(String filePath, String mime, String key, ProgressListener listener) throws UploadException {
        if (recorder.isRecorded(key)) {
            return new UploadResult(key,uploader.getEnvironment().getUrlPrefix());
        }
        UploadResult retResult= uploader.uploadResumable(filePath, mime, key, listener);
        recorder.markRecorded(key);
        return retResult;
    }

    @Override
    public String uploadVideoWithKey(String filePath, String key) throws UploadException {
        // Overridden so that a fresh upload goes through OssUploader, which also uploads a
        // thumbnail; a recorded key skips both.
        if (recorder.isRecorded(key)) {
            return uploader.getEnvironment().getUrlPrefix() + key;
        }
        String url = uploader.uploadVideoWithKey(filePath, key);
        recorder.markRecorded(key);
        return url;
    }

    @Override
    public void uploadAsync(String filePath, String mime, final String key, boolean resumable, final UploadCallback listener) throws UploadException {
        if (recorder.isRecorded(key)) {
            listener.onSuccess(uploader.getEnvironment().getUrlPrefix() + key);
            return;
        }
        // The key is recorded only when the wrapped upload reports success; failures and progress
        // pass straight through to the caller's listener.
        UploadCallback wrapper = new UploadCallback() {
            @Override
            public void onSuccess(String url) {
                recorder.markRecorded(key);
                listener.onSuccess(url);
            }

            @Override
            public void onFailure(String filePath, Exception e) {
                listener.onFailure(filePath, e);
            }

            @Override
            public void onProgress(String filePath, String key, double progress) {
                listener.onProgress(filePath, key, progress);
            }
        };
        uploader.uploadAsync(filePath, mime, key, resumable, wrapper);
    }

    @Override
    public String generateKey(String filePath, String fileExtension) {
        return uploader.generateKey(filePath, fileExtension);
    }

}
