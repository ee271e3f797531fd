package com.drasavia.video.compress;

/**
 * 压缩回调空的实现类
 */

public class EmptyCompressListener implements CompressListener {

    /**
     * 压缩开始执行时的回调
     * @param compressor 压缩器
     */
    @Override
    public void onStart(VideoCompressor compressor) {

    }

    /**
     * 如果无法正确压缩，会调用此方法并提供错误消息信息
     */
    @Override
    public void onError(String message, VideoCompressor compressor) {

    }

    /**
     * 当压缩成功时调用此方法
     * @param outFile 返回压缩文件
     */
    @Override
    public void onSuccess(String outFile, VideoCompressor compressor) {

    }

    /**
     * 在压缩进度变化时调用
     */
    @Override
    public void onProgress(int duration, int progress, VideoCompressor compressor) {

    }
}
