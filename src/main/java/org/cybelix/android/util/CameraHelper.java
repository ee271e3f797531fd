/*
 * Drives a two-step flow through startActivityForResult: capture has the camera write the photo to
 * capturePath, and handleResult then either reports it, first scaling it with
 * AndroidUtils.compressImage when a PickerConfig was given, or, if prepareCrop ran beforehand,
 * chains into cropImage and reports the crop later. Results reach the Callback passed to the
 * latest capture call, through notifyCaptured, which turns an unreadable image into onCancel. Crop
 * settings are fields that live across both requests and are cleared by resetCrop.
 */
package org.cybelix.android.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import org.cybelix.android.dialog.ImageInfo;
import org.cybelix.android.util.picker.PickerConfig;

import java.io.File;

/**
 * Takes a photo with the system camera and optionally crops it with the system crop activity.
 * The host activity must pass its results to handleResult.
 */
public class CameraHelper {

    /**
     * The host routes results here by these codes, so its own request codes must differ from them.
     */
    public static final int REQUEST_CAPTURE = 9100;
    public static final int REQUEST_CROP = 9101;

    public interface Callback {

        void onCancel();

        void onCaptured(ImageInfo imageInfo);

        /**
         * Where a capture is saved when capture is given no path.
         */
        String getSavePath();
    }

    private final Activity activity;
    /**
     * Replaced by every capture call; cropImage and handleResult use whichever was set last.
     */
    private Callback callback;
    private PickerConfig pickerConfig;
    private String capturePath;

    private boolean cropEnabled;
    private int cropWidth;
    private int cropHeight;
    private String cropPath;

    public CameraHelper(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * The next capture, or the next cropImage call, is cropped to width x height and saved to
     * savePath. The setting is used once.
     */
    public void prepareCrop(int width, int height, String savePath) {
        cropEnabled = true;
        cropWidth = width;
        cropHeight = height;
        cropPath = savePath;
    }

    public void capture(String savePath, Callback callback) {
        capture(savePath, callback, null);
    }

    /**
     * @param pickerConfig when not null, the photo is scaled down to its size and saved to its path
     */
    public void capture(String savePath, Callback callback, PickerConfig pickerConfig) {
        this.callback = callback;
        this.pickerConfig = pickerConfig;
        // A null or empty savePath falls back to the callback's path.
        capturePath = TextUtils.isEmpty(savePath) ? callback.getSavePath() : savePath;

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full image to this file; handleResult later reads it from
        // capturePath.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(capturePath)));
        activity.startActivityForResult(intent, REQUEST_CAPTURE);
    }

    public void cropImage(Uri source) {
        // After a prepareCrop without a path, this falls back to the callback's save path.
        if (TextUtils.isEmpty(cropPath)) {
            cropPath = callback.getSavePath();
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        // Aspect and output size are passed only when both are positive; otherwise neither extra
        // is set.
        if (cropWidth > 0 && cropHeight > 0) {
            intent.putExtra("aspectX", cropWidth);
            intent.putExtra("aspectY", cropHeight);
            intent.putExtra("outputX", cropWidth);
            intent.putExtra("outputY", cropHeight);
        }
        intent.putExtra("scale", true);
        // With return-data false, the cropped picture comes back only as the file at cropPath,
        // which handleResult reports.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cropPath)));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * @return true when the result belongs to a capture or crop started here
     */
    public boolean handleResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CAPTURE) {
            if (resultCode != Activity.RESULT_OK) {
                // A cancelled capture also drops a prepared crop, so it can't apply to the next
                // capture.
                resetCrop();
                callback.onCancel();
            } else if (cropEnabled) {
                // The crop starts from the captured file, and pickerConfig scaling is skipped on
                // this path.
                cropImage(Uri.fromFile(new File(capturePath)));
            } else {
                String path = capturePath;
                if (pickerConfig != null) {
                    path = AndroidUtils.compressImage(capturePath, pickerConfig.getLabel(),
                            pickerConfig.getWidth(), pickerConfig.getHeight());
                }
                notifyCaptured(path);
            }
            return true;
        }
        if (requestCode == REQUEST_CROP) {
            // Copied first because resetCrop clears cropPath.
            String path = cropPath;
            resetCrop();
            if (resultCode != Activity.RESULT_OK) {
                callback.onCancel();
            } else {
                notifyCaptured(path);
            }
            return true;
        }
        return false;
    }

    private void notifyCaptured(String path) {
        ImageInfo imageInfo = AndroidUtils.getImageInfo(activity, Uri.fromFile(new File(path)));
        // Missing image info is reported as a cancel, not an error.
        if (imageInfo == null) {
            callback.onCancel();
        } else {
            callback.onCaptured(imageInfo);
        }
    }

    private void resetCrop() {
        cropEnabled = false;
        cropWidth = 0;
        cropHeight = 0;
        cropPath = null;
    }
}
