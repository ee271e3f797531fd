/*
 * Compresses a video once per source path and reuses the result afterwards, through one shared
 * instance. A call first checks the key-value store for an earlier output file, then reads the
 * video's metadata and rejects long videos, and only then hands the path to the converter. A
 * progress dialog is shown unless the call is quiet. On success the output path is stored under
 * the source path, so a later call for the same video returns at once.
 */
package com.drasavia.zhixuezhen.org.j;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.text.TextUtils;
import android.view.WindowManager;

import com.drasavia.video.compress.CompressListener;
import com.drasavia.video.compress.KeyValueStore;
import com.drasavia.video.compress.VideoMetadata;
import com.drasavia.video.compress.VideoMetadataReader;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.videocompressor.PreferenceCache;
import com.drasavia.zhixuezhen.videocompressor.VideoConvert;

import java.io.File;

/**
 * 视频压缩
 */
public class VideoCompressor {

    private static final String TAG = "UnifiedVideoCompressor";

    /**
     * Created eagerly, so getInstance never returns null, and every caller shares the same store,
     * converter and dialog.
     */
    private static VideoCompressor INSTANCE = new VideoCompressor();

    public static VideoCompressor getInstance() {
        return INSTANCE;
    }

    private ProgressDialog progressDialog;
    private KeyValueStore compressor;
    private VideoConvert videoConvert;

    /**
     * Compared against the metadata duration divided by 1000, so that duration is treated as
     * milliseconds.
     */
    private static final int MAX_DURATION_SECONDS = 300;

    /**
     * Writes output under a Video/Compressor folder on external storage and registers a callback
     * context; compressVideoQuietly calls this itself when the converter is still null.
     */
    public void init(Context context) {
        compressor = new PreferenceCache(context);
        videoConvert = new VideoConvert(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Video/Compressor");
        videoConvert.init(context, new VideoConvertCallback(context));
    }

    public void compressVideo(final Context context, final String videoPath, final CompressListener listener) {
        compressVideoQuietly(context, videoPath, listener, false);
    }

    /**
     * When quiet is true, no dialog is created or touched, and the converter is told not to
     * deliver callbacks on the main thread.
     */
    public void compressVideoQuietly(final Context context, final String videoPath, final CompressListener listener, final boolean quiet) {
        if (videoConvert == null) {
            init(context);
        }
        videoConvert.setCallbackOnMainThread(!quiet);
        // The fully qualified library type is the converter seen through the library's interface;
        // it shares its simple name with this class.
        final com.drasavia.video.compress.VideoCompressor videoCompressor = videoConvert;
        final String cachedPath = getCachedPath(videoPath, compressor);
        // A cached hit reports success straight away, with no metadata read and no onStart or
        // onProgress calls.
        if (!TextUtils.isEmpty(cachedPath)) {
            listener.onSuccess(cachedPath, videoConvert);
            return;
        }

        VideoMetadata videoMD = new VideoMetadataReader().readMetadata(videoPath);
        if (videoMD == null) {
            listener.onError(context.getString(R.string.extract_video_metadata_failed), videoConvert);
            return;
        }
        // With a duration of 300000 the quotient is 300, which reaches the limit and is rejected;
        // 299999 stays under 300 and passes.
        if (videoMD.duration / 1000 >= MAX_DURATION_SECONDS) {
            listener.onError(context.getString(R.string.video_duration_too_long), videoConvert);
            return;
        }
        if (!quiet) {
            // Stored in a field shared by all calls, so a new non-quiet call replaces the dialog
            // of an earlier one.
            progressDialog = new ProgressDialog(context);
            progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(context.getString(R.string.fmt_compress_ing, 0));
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            });
        }

        videoCompressor.compressVideo(context, videoPath, new CompressListener() {
            @Override
            public void onStart(com.drasavia.video.compress.VideoCompressor compressor) {
                if (!quiet && progressDialog != null) {
                    progressDialog.show();
                }
                listener.onStart(compressor);
            }

            @Override
            public void onProgress(int one, int total, com.drasavia.video.compress.VideoCompressor compressor) {
                if (!quiet && progressDialog != null) {
                    // Percentage of the parts done: one 3 of total 4 gives 100.0f * 3 / 4 = 75,
                    // shown in the formatted message.
                    String message = progressDialog.getContext().getString(R.string.fmt_compress_ing, (int) (100.0f * one / total));
                    progressDialog.setMessage(message);
                }
                listener.onProgress(one, total, compressor);
            }

            @Override
            public void onSuccess(String result, com.drasavia.video.compress.VideoCompressor compressor) {
                if (VideoCompressor.this.compressor != null) {
                    // Recording the result under the source path is what lets getCachedPath return
                    // it on the next call.
                    VideoCompressor.this.compressor.write(videoPath, result);
                }
                if (!quiet && progressDialog != null) {
                    progressDialog.hide();
                }
                // The listener gets this class's converter, not the compressor passed to the
                // callback.
                listener.onSuccess(result, VideoCompressor.this.videoConvert);
            }

            @Override
            public void onError(String reason, com.drasavia.video.compress.VideoCompressor compressor) {
                if (!quiet && progressDialog != null) {
                    progressDialog.hide();
                }
                listener.onError(reason, VideoCompressor.this.videoConvert);
            }
        });
    }

    /**
     * Does nothing until init has created the converter.
     */
    public void stop() {
        if (videoConvert != null) {
            videoConvert.stop();
        }
    }

    /**
     * Returns a stored output path only if that file exists and is not empty; otherwise it deletes
     * the stale entry and returns null, so the video is compressed again.
     */
    private String getCachedPath(String videoPath, KeyValueStore videoCompressor) {
        if (videoCompressor != null) {
            String value = videoCompressor.read(videoPath);
            if (!TextUtils.isEmpty(value)) {
                File file = new File(value);
                if (file.exists() && file.length() > 0l) {
                    return value;
                } else {
                    videoCompressor.delete(videoPath);
                }
            }
        }
        return null;
    }

}
