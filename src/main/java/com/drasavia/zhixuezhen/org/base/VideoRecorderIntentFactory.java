/*
 * Builds the intent for VideoRecorderActivity using the standard MediaStore output, duration-limit
 * and quality extras, and reads the recorded file path from the result intent's data URI.
 */
package com.drasavia.zhixuezhen.org.base;

import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

import com.drasavia.zhixuezhen.base.MediaPickerHelper;
import com.drasavia.zhixuezhen.org.activity.VideoRecorderActivity;

public class VideoRecorderIntentFactory implements MediaPickerHelper.VideoRecorder {
    @Override
    public Intent createVideoIntent(Context context, int requestCode, String outputUrl, int maxDuration) {
        Intent preview = new Intent(context, VideoRecorderActivity.class);
        preview.putExtra(MediaStore.EXTRA_OUTPUT, outputUrl);
        preview.putExtra(MediaStore.EXTRA_DURATION_LIMIT, maxDuration);
        // In MediaStore, quality 0 requests low quality and 1 high.
        preview.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        return preview;
    }

    @Override
    public String getVideoPath(Intent intent) {
        // Expects the result to carry a data Uri; getPath returns only its path part.
        return intent.getData().getPath();
    }
}
