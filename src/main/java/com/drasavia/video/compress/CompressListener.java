package com.drasavia.video.compress;

/**
 * Every callback also gets the VideoCompressor; EmptyCompressListener gives no-op versions to
 * override.
 */
public interface CompressListener {

    /**
     * 初始化是调用
     * @param compressor
     */
    void onStart(VideoCompressor compressor);

    /**
     * 出现异常是调用
     * @param message
     * @param compressor
     */
    void onError(String message, VideoCompressor compressor);

    /**
     * 压缩成功调用此方法
     * @param outFile
     * @param compressor
     */
    void onSuccess(String outFile, VideoCompressor compressor);

    /**
     * 当压缩进度变化时调用
     * @param duration
     * @param progress
     * @param compressor
     */
    void onProgress(int duration, int progress, VideoCompressor compressor);
}
