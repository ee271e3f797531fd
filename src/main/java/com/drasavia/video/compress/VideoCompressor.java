package com.drasavia.video.compress;

import android.content.Context;

/**
 * 压缩器
 */


public interface VideoCompressor {

    /**
     * 初始化
     * @param context
     * @param compressContext
     * @return
     */
    boolean init(Context context, CompressContext compressContext);

    /**
     * 压缩
     * @param context
     * @param uri
     * @param listener
     */
    void compressVideo(Context context, String uri, CompressListener listener);

    /**
     * 停止
     */
    void stop();


}
