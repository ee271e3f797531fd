/*
 * Serves the image-compressor hook by running the shared VideoCompressor on the given path and
 * relaying its success or error to the caller's callback.
 */
package com.drasavia.zhixuezhen.org.base;

import android.content.Context;

import com.drasavia.video.compress.EmptyCompressListener;
import com.drasavia.zhixuezhen.base.MediaPickerHelper;
import com.drasavia.zhixuezhen.org.j.VideoCompressor;

public class FileDownloadHandler implements MediaPickerHelper.ImageCompressor {
    @Override
    public void compress(Context context, String path, final MediaPickerHelper.CompressCallback callback) {
        // Only success and error are overridden; each passes on the path the compressor reports,
        // not the input path.
        VideoCompressor.getInstance().compressVideo(context, path, new EmptyCompressListener() {
            @Override
            public void onSuccess(String path, com.drasavia.video.compress.VideoCompressor videoCompressor) {
                callback.onSuccess(path);
            }

            @Override
            public void onError(String path, com.drasavia.video.compress.VideoCompressor videoCompressor) {
                callback.onError(path);
            }
        });
    }
}
