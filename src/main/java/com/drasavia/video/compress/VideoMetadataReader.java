/*
 * Reads the duration, size, bitrate, rotation and MIME type of a video at a path with
 * MediaMetadataRetriever, and returns them as a VideoMetadata, or null if any step fails.
 */
package com.drasavia.video.compress;

import android.media.MediaMetadataRetriever;
import android.util.Log;

/**
 * 视频信息读取
 */

public class VideoMetadataReader {

    public VideoMetadata readMetadata(String path) {

        // Declared outside the try so the finally block can release the retriever and the method
        // can return null after a failure.
        MediaMetadataRetriever mmr = null;
        VideoMetadata metadata = null;
        try {
            mmr = new MediaMetadataRetriever();
            mmr.setDataSource(path);

            // If a key is absent, extractMetadata gives null and parseInt throws, so the whole
            // read jumps to the catch and no partial metadata is returned.
            int duration = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            // 宽
            int width = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            // 高
            int height = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            // 比特率
            int bitrate = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));

            int rotation = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));

            String mime = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);

            Log.i("VideoMetadataReader", "duration = " + duration);
            metadata = new VideoMetadata(duration, bitrate, width, height, rotation, mime);
        } catch (Exception e) {
            // 读取失败时返回 null
        } finally {
            // The retriever is released on success and on failure alike, since it holds native
            // resources.
            if (mmr != null) {
                // release() is declared to throw IOException on newer SDKs.
                try {
                    mmr.release();
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return metadata;
    }

}
