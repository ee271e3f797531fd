/*
 * Runs image, video and audio picking, camera capture and recording for an activity, and turns
 * each result into PickListener calls. Each entry method stores the listener and the crop and
 * compression flags, then requests the needed permissions. When they are granted, it starts the
 * gallery picker, a CameraHelper capture or a recorder Intent under one of the request codes here.
 * The host must pass its activity results to handleActivityResult, which dispatches on that code.
 * Only one operation is tracked at a time, because every call overwrites the listener and flags.
 * File locations come from the configured AudioPathProvider.
 */
package com.drasavia.zhixuezhen.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.drasavia.res.StringRes;
import com.drasavia.zhixuezhen.thirdparty.pickphotos.PickPhotosActivity;
import org.cybelix.android.dialog.ImageInfo;
import org.cybelix.android.util.AndroidUtils;
import org.cybelix.android.util.CameraHelper;
import org.cybelix.android.util.PermissionHelper;
import org.cybelix.android.util.picker.PickerConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.crosswall.photo.pick.PickerConstants;

/**
 * Simplify image/audio pick and record
 *
 */
public class MediaPickerHelper implements CameraHelper.Callback {
    /**
     * Request codes used with startActivityForResult and matched in handleActivityResult.
     */
    public static final int REQUEST_PICK_PHOTO = 9000;
    public static final int REQUEST_PICK_SINGLE = 9001;
    public static final int REQUEST_PICK_MULTI = 9002;
    public static final int REQUEST_RECORD_VIDEO = 9003;
    public static final int REQUEST_RECORD_AUDIO = 9004;
    /**
     * Default width and height passed to image compression, and the default maximum video length
     * in seconds (5 * 60 = 300), used by the four-argument MediaPickerConfig constructor.
     */
    public static final int DEFAULT_WIDTH = 1024;
    public static final int DEFAULT_HEIGHT = 768;
    public static final int DEFAULT_MAX_DURATION = 5 * 60;

    private final AbsBaseActivity activity;

    /**
     * activity pick/record result callback
     */
    public interface PickListener {
        void onPicked(String path, boolean isOriginal);

        void onPickedList(List<String> pathList);

        void onRecorded(String audioPath);
    }

    public interface CompressCallback {
        void onSuccess(String path);

        void onError(String error);
    }

    public interface ImageCompressor {
        void compress(Context context, String path, CompressCallback callback);
    }

    public interface AudioRecorder {
        Intent createAudioIntent(Context context);

        String getAudioPath(Intent data);
    }

    public interface VideoRecorder {
        Intent createVideoIntent(Context context, int requestCode, String savePath, int duration);

        String getVideoPath(Intent data);
    }

    /**
     * Receives the image paths produced by processImages
     *
     */
    public interface PathListCallback {
        void onResult(List<String> pathList);
    }

    private final MediaPickerConfig config;
    private final AudioPathProvider cache;
    private final ImageCompressor imageCompressor;
    private final AudioRecorder audioRecorder;
    private final VideoRecorder videoRecorder;
    private final CameraHelper cameraHelper;
    /**
     * Listener for the pending operation; every entry method replaces it.
     */
    private PickListener listener;
    private boolean compressVideo = false;
    /**
     * Defaults to true, so picked images are compressed unless the pickImage(boolean, ...)
     * overload turns it off.
     */
    private boolean compressImage = true;
    private boolean cropEnabled = false;
    private int cropWidth = 0;
    private int cropHeight = 0;

    public MediaPickerHelper(AbsBaseActivity activity, MediaPickerConfig config) {
        this.activity = activity;
        this.config = config;
        this.cache = config.cache;
        this.imageCompressor = config.imageCompressor;
        this.audioRecorder = config.audioRecorder;
        this.videoRecorder = config.videoRecorder;
        cameraHelper = new CameraHelper(activity, this);
    }

    /**
     * The flag is assigned after the picker request has started. This still takes effect because
     * it is read only in handleImageResult, when the picker returns.
     */
    public void pickImage(boolean compress, PickListener listener) {
        pickImage(1, listener);
        compressImage = compress;
    }

    public void pickImage(int maxSize, PickListener listener) {
        pickImageWithSize(maxSize, 0, 0, listener);
    }

    public void pickImageCropped(int width, int height, PickListener listener) {
        pickImageWithSize(1, width, height, listener);
    }

    /**
     * Cropping is on only for a single pick with both sizes positive. For example, (1, 400, 300)
     * crops to 400x300 and (3, 400, 300) does not. The picker opens in photo-only mode under
     * REQUEST_PICK_PHOTO; a denied permission shows a toast and delivers nothing.
     */
    public void pickImageWithSize(final int maxSize, final int width, final int height, PickListener listener) {
        cropEnabled = maxSize == 1 && width > 0 && height > 0;
        cropWidth = width;
        cropHeight = height;
        this.listener = listener;
        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        activity.requestPermissionsWithCallback(permissions, new PermissionHelper.ResultCallback() {
            @Override
            public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults, boolean granted) {
                if (!granted) {
                    activity.showToastRes(StringRes.read_or_write_not_available);
                } else {
                    Intent intent = new Intent(activity, PickPhotosActivity.class);
                    intent.putExtra("extra_max_size", maxSize);
                    intent.putExtra("extra_pick_mode", maxSize == 1 ? PickerConstants.MODE_SINGLE : PickerConstants.MODE_MULTI);
                    intent.putExtra("extra_show_gif", false);
                    intent.putExtra("extra_check_image", true);
                    intent.putExtra("extra_cursor_loader", true);
                    intent.putExtra("extra_pick_type", PickerConstants.PICK_TYPE_PHOTO);

                    activity.startActivityForResult(intent, REQUEST_PICK_PHOTO);
                }
            }
        });
    }

    public void takePhoto(int width, int height, PickListener listener) {
        takePhotoWithSize(null, width, height, listener);
    }

    public void takePhoto(PickerConfig captureListener, PickListener listener) {
        takePhotoWithSize(captureListener, 0, 0, listener);
    }

    /**
     * Unlike gallery picking, cropping here depends only on the sizes. With a crop size set,
     * CameraHelper is prepared with it before capture. The captured image reaches the listener
     * through onCaptured, and a PickerConfig, when given, is passed on to capture.
     */
    public void takePhotoWithSize(final PickerConfig captureListener, final int width, final int height, PickListener listener) {
        cropEnabled = width > 0 && height > 0;
        cropWidth = width;
        cropHeight = height;
        this.listener = listener;

        String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        activity.requestPermissionsWithCallback(permissions, new PermissionHelper.ResultCallback() {
            @Override
            public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults, boolean granted) {
                if (granted) {
                    if (cropEnabled) {
                        cameraHelper.prepareCrop(width, height, cache.getSavePath());
                    }
                    if (captureListener != null) {
                        cameraHelper.capture(cache.getSavePath(), MediaPickerHelper.this, captureListener);
                    } else {
                        cameraHelper.capture(cache.getSavePath(), MediaPickerHelper.this);
                    }
                } else {
                    activity.showToastRes(StringRes.camera_not_available);
                }
            }
        });

    }

    /**
     * @param compress whether to pass the picked video to the compressor
     */
    public void pickVideo(int maxSize, PickListener listener, boolean compress) {
        // pickVideoWithSize forces compressVideo to true, so this overload overwrites it
        // afterwards with the caller's choice.
        pickVideoWithSize(maxSize, 0, 0, listener);
        compressVideo = compress;
    }

    /**
     * Keeps the true set by pickVideoWithSize, so a single video picked this way goes through
     * compressAndReturn.
     */
    public void pickVideo(int maxSize, PickListener listener) {
        pickVideoWithSize(maxSize, 0, 0, listener);
    }

    public void pickVideoCropped(int width, int height, PickListener listener) {
        pickVideoWithSize(1, width, height, listener);
    }

    public void pickVideoCompressed(int width, int height, PickListener listener, boolean compress) {
        pickVideoWithSize(1, width, height, listener);
        compressVideo = compress;
    }

    /**
     * Opens the picker for all media types under REQUEST_PICK_MULTI. Its result handler routes by
     * the returned type to the video or the image path. maxSize is copied into a final local so
     * the callback can read it.
     */
    public void pickVideoWithSize(int maxSize, final int width, final int height, PickListener listener) {
        cropEnabled = maxSize == 1 && width > 0 && height > 0;
        cropWidth = width;
        cropHeight = height;
        compressVideo = true;
        this.listener = listener;
        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        final int finalMaxSize = maxSize;
        activity.requestPermissionsWithCallback(permissions, new PermissionHelper.ResultCallback() {
            @Override
            public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults, boolean granted) {
                if (!granted) {
                    activity.showToastRes(StringRes.read_or_write_not_available);
                } else {
                    Intent intent = new Intent(activity, PickPhotosActivity.class);
                    intent.putExtra("extra_max_size", finalMaxSize);
                    intent.putExtra("extra_pick_mode",
                            finalMaxSize == 1 ? PickerConstants.MODE_SINGLE : PickerConstants.MODE_MULTI);
                    intent.putExtra("extra_show_gif", false);
                    intent.putExtra("extra_check_image", true);
                    intent.putExtra("extra_cursor_loader", true);
                    intent.putExtra("extra_pick_type", PickerConstants.PICK_TYPE_ALL);

                    activity.startActivityForResult(intent, REQUEST_PICK_MULTI);
                }
            }
        });
    }

    public void recordVideo(PickListener listener) {
        recordVideo(config.maxDuration, listener);
    }

    /**
     * Throws at once if no VideoRecorder was configured. Compression is off for recordings. The
     * recorder builds an Intent that targets the cache's temp path and the duration limit, and its
     * result path reaches onPicked with isOriginal false.
     */
    public void recordVideo(final int maxDuration, PickListener listener) {
        if (videoRecorder == null) {
            throw new RuntimeException("function not implemented, please specify a VideoRecorder implementation");
        }
        this.listener = listener;
        compressVideo = false;
        String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
        activity.requestPermissionsWithCallback(permissions, new PermissionHelper.ResultCallback() {
            @Override
            public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults, boolean granted) {
                if (!granted) {
                    activity.showToastRes(StringRes.camera_not_available);
                } else {
                    Intent captureVideoIntent = videoRecorder.createVideoIntent(activity, REQUEST_RECORD_VIDEO, cache.getTempPath(), maxDuration);
                    activity.startActivityForResult(captureVideoIntent, REQUEST_RECORD_VIDEO);
                }
            }
        });
    }

    /**
     * Throws at once if no AudioRecorder was configured; the recorded path is delivered through
     * onRecorded.
     */
    public void recordAudio(PickListener listener) {
        if (audioRecorder == null) {
            throw new RuntimeException("function not implemented, please specify a AudioRecorder implementation");
        }
        this.listener = listener;
        String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        activity.requestPermissionsWithCallback(permissions, new PermissionHelper.ResultCallback() {
            @Override
            public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults, boolean granted) {
                if (granted) {
                    Intent recordIntent = audioRecorder.createAudioIntent(activity);
                    activity.startActivityForResult(recordIntent, REQUEST_RECORD_AUDIO);
                } else {
                    activity.showToastRes(StringRes.init_audio_recorder_failed);
                }
            }
        });
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onCaptured(ImageInfo imageInfo) {
        notifyCaptured(imageInfo);
    }

    @Override
    public String getSavePath() {
        return cache.getSavePath();
    }

    /**
     * @return true if activity result was handled
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled or failed result returns false and leaves the flags as they are.
        if (resultCode != Activity.RESULT_OK) {
            return false;
        }
        // CameraHelper gets the first claim, so its own capture and crop results are consumed
        // there, followed by a flag reset.
        if (cameraHelper.handleResult(requestCode, resultCode, data)) {
            reset();
            return true;
        }
        if (listener == null) return false;
        // Known codes return true even when the matching recorder is missing, and keep the flags;
        // an unknown code resets them and returns false.
        switch (requestCode) {
            case REQUEST_PICK_PHOTO:
                handleImageResult(data);
                return true;
            case REQUEST_PICK_SINGLE:
                handleSingleResult(data);
                return true;
            case REQUEST_PICK_MULTI:
                handleResultType(data);
                return true;
            case REQUEST_RECORD_VIDEO:
                if (videoRecorder != null) {
                    String videoPath = videoRecorder.getVideoPath(data);
                    listener.onPicked(videoPath, false);
                }
                return true;
            case REQUEST_RECORD_AUDIO:
                if (audioRecorder != null) {
                    String audioPath = audioRecorder.getAudioPath(data);
                    listener.onRecorded(audioPath);
                }
                return true;
        }
        reset();
        return false;
    }

    /**
     * Treats the first returned path as a video. It must not exceed config.maxDuration, and it is
     * then either compressed or delivered with isOriginal true, since compressVideo is false on
     * that branch. Any exception, including an unreadable duration, is shown as an error message.
     */
    protected void handleSingleResult(Intent data) {
        Bundle extras = data.getExtras();
        ArrayList<String> list = extras.getStringArrayList("extra_result");
        String path = list.get(0);

        try {
            if (this.isWithinDuration(path)) {
                if (compressVideo) {
                    compressAndReturn(list);
                } else {
                    listener.onPicked(path, !compressVideo);
                }
            } else {
                activity.showToastRes(StringRes.video_duration_too_long);
            }
        } catch (Exception e) {
            activity.showError(e.getMessage());
        }
    }

    protected void handleResultType(Intent data) {
        Bundle extras = data.getExtras();
        String type = extras.getString("extra_result_type");
        // Type "2" takes the video route and "1" the image route; any other value delivers
        // nothing.
        if ("2".equals(type)) {
            handleSingleResult(data);
        } else if ("1".equals(type)) {
            handleImageResult(data);
        }
    }

    /**
     * With cropping on, only the first image is handed to CameraHelper to crop to the stored size.
     * Otherwise the list is returned as picked if the picker set the original flag or compression
     * is off. In every other case each image is compressed first.
     */
    protected void handleImageResult(Intent data) {
        Bundle extras = data.getExtras();
        ArrayList<String> list = extras.getStringArrayList("extra_result");
        if (cropEnabled) {
            cameraHelper.prepareCrop(cropWidth, cropHeight, cache.getSavePath());
            cameraHelper.cropImage(Uri.fromFile(new File(list.get(0))));
        } else if (extras.getBoolean("extra_result_ORIGIN") || !compressImage) {
            listener.onPickedList(list);
        } else {
            processImages(list, new PathListCallback() {
                @Override
                public void onResult(List<String> pathList) {
                    listener.onPickedList(pathList);
                }
            });
        }
    }

    /**
     * Wraps the single captured path in a list, so camera captures arrive through onPickedList,
     * not onPicked.
     */
    protected void notifyCaptured(ImageInfo imageInfo) {
        if (listener != null) {
            List<String> list = new ArrayList<String>();
            list.add(imageInfo.getPath());
            listener.onPickedList(list);
        }
    }

    /**
     * Compares whole seconds, rounded down by integer division, with config.maxDuration. With 300,
     * a duration of 300999 ms gives 300 and passes, while 301000 ms gives 301 and fails. Any
     * failure, including missing metadata, becomes one generic exception, and the retriever is
     * released in every case.
     */
    protected boolean isWithinDuration(String path) throws Exception {

        MediaMetadataRetriever retriever = null;
        boolean withinDuration;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            int durationInMillis = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            withinDuration = durationInMillis / 1000 <= config.maxDuration;

        } catch (Exception e) {
            throw new Exception("Could not retrieve video duration");
        } finally {
            if (retriever != null) {
                retriever.release();
            }
        }
        return withinDuration;
    }

    /**
     * Uses only the first path. Without an ImageCompressor the original path is delivered at once.
     * With one, the compressed path is delivered on success and the error text is toasted on
     * failure. isOriginal is read from compressVideo when the callback fires.
     */
    protected void compressAndReturn(ArrayList<String> list) {
        String path = list.get(0);
        if (imageCompressor != null) {
            imageCompressor.compress(activity, path, new CompressCallback() {
                @Override
                public void onSuccess(String path) {

                    listener.onPicked(path, !compressVideo);
                }

                @Override
                public void onError(String error) {
                    activity.showToast(error);
                }
            });
        } else {
            listener.onPicked(path, !compressVideo);
        }
    }

    @NonNull
    private void processImages(final ArrayList<String> pathList, final PathListCallback callback) {
        activity.showLoading();
        activity.runIfAlive(new Runnable() {
            @Override
            public void run() {
                final List<String> list = new ArrayList<String>();
                for (String path : pathList) {
                    list.add(AndroidUtils.compressImage(path, cache.buildCompressedImagePath(path, config.width, config.height), config.width, config.height));
                }
                activity.runIfAliveOnExecutor(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(list);
                        activity.dismiss();
                    }
                });
            }
        });

    }

    /**
     * Restores the field defaults so that flags from this operation do not leak into the next
     * call.
     */
    private void reset() {
        compressVideo = false;
        compressImage = true;
        cropEnabled = false;
        cropWidth = 0;
        cropHeight = 0;
    }

    /**
     * Collaborators are copied into the helper's fields at construction, while width, height and
     * maxDuration are read from this object at each use, so later changes to those three still
     * take effect.
     */
    public static class MediaPickerConfig {
        public AudioPathProvider cache;
        public ImageCompressor imageCompressor;
        public AudioRecorder audioRecorder;
        public VideoRecorder videoRecorder;
        public int width;
        public int height;
        public int maxDuration;

        public MediaPickerConfig(AudioPathProvider cache, ImageCompressor imageCompressor, AudioRecorder audioRecorder, VideoRecorder videoRecorder) {
            this(DEFAULT_WIDTH, DEFAULT_HEIGHT, DEFAULT_MAX_DURATION, cache, imageCompressor, audioRecorder, videoRecorder);
        }

        public MediaPickerConfig(int width, int height, int maxDuration, AudioPathProvider cache, ImageCompressor imageCompressor,
                                 AudioRecorder audioRecorder, VideoRecorder videoRecorder) {
            this.width = width;
            this.height = height;
            this.maxDuration = maxDuration;
            this.cache = cache;
            this.imageCompressor = imageCompressor;
            this.audioRecorder = audioRecorder;
            this.videoRecorder = videoRecorder;
        }
    }

}
