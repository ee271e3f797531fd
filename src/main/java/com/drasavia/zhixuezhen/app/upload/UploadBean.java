/*
 * Describes one local file to upload: its path, a record path, its media type, duration, compress
 * flag and a file key. The key is derived from the file path when the bean is created, through
 * FileKeyGenerator with the OssUploader bucket name and an extension fixed by the factory method.
 * Instances are made only through the three factories.
 */
package com.drasavia.zhixuezhen.app.upload;

/**
 * One local file waiting to be uploaded. The file key is made from the file when the bean is
 * created, and the file is later stored under that key. Media types: 1 image, 2 audio, 3 video.
 */
public class UploadBean {

    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_AUDIO = 2;
    public static final int TYPE_VIDEO = 3;

    /**
     * Path of the local file, which is also the input to the file key.
     */
    private final String filePath;
    /**
     * Stored as given.
     */
    private final String recordPath;
    private final int mediaType;
    private final String fileKey;
    private final int duration;
    private final boolean compress;
    private String fileName;

    /**
     * Private, so the extension and media type always match: the image factory pairs EXT_JPEG with
     * TYPE_IMAGE, audio EXT_MP3 with TYPE_AUDIO, video EXT_MP4 with TYPE_VIDEO.
     */
    private UploadBean(String filePath, String recordPath, int mediaType, String extension, int duration, boolean compress) {
        this.filePath = filePath;
        this.recordPath = recordPath;
        this.mediaType = mediaType;
        this.duration = duration;
        this.compress = compress;
        // Keys carry the same bucket prefix and extension as OssUploader's own keys.
        this.fileKey = new FileKeyGenerator(OssUploader.V2_BUCKET_NAME, extension).generateKey(filePath);
    }

    public static UploadBean createNewImage(String filePath, String recordPath) {
        // Images have no duration, so 0 is stored, and the compress flag is false.
        return new UploadBean(filePath, recordPath, TYPE_IMAGE, Uploader.EXT_JPEG, 0, false);
    }

    /**
     * duration is in seconds.
     */
    public static UploadBean createNewAudio(String filePath, String recordPath, int duration) {
        // Audio is never marked for compression.
        return new UploadBean(filePath, recordPath, TYPE_AUDIO, Uploader.EXT_MP3, duration, false);
    }

    /**
     * duration is in seconds; compress tells whether the video should be compressed first.
     */
    public static UploadBean createNewVideo(String filePath, String recordPath, int duration, boolean compress) {
        return new UploadBean(filePath, recordPath, TYPE_VIDEO, Uploader.EXT_MP4, duration, compress);
    }

    public String getFilePath() {
        return filePath;
    }

    public int getMediaType() {
        return mediaType;
    }

    public String getFileKey() {
        return fileKey;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * The only mutable field; it is null until this is called.
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
