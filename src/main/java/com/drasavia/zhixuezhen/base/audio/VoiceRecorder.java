/*
 * Records mono AAC audio from the microphone into an MPEG-4 file, holding one MediaRecorder at a
 * time. startRecording configures, prepares and starts it, then reports onRecordStart.
 * stopRecording stops it and reports onRecordStop; if stopping fails, it deletes the file and
 * reports onRecordCancel instead. The error listener releases the recorder and reports
 * onRecordError. release is the only place the recorder is torn down and nulled, so after any of
 * these paths the object can start a new recording.
 */
package com.drasavia.zhixuezhen.base.audio;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * 用麦克风录制 AAC 音频到文件。回调在调用 startRecording / stopRecording 的线程上执行，
 * 录制中的错误在 MediaRecorder 的回调线程上通知。
 */
public class VoiceRecorder {

    public interface RecordCallback {

        void onRecordStart(VoiceRecorder recorder);

        void onRecordStop(VoiceRecorder recorder);

        void onRecordError(VoiceRecorder recorder, String message, int code);

        /**
         * 录制时间太短、没有数据时，文件被删除
         */
        void onRecordCancel(VoiceRecorder recorder);
    }

    /**
     * 录音机无法开始录制，例如没有录音权限或麦克风被占用
     */
    public static class RecorderInitException extends Exception {
        public RecorderInitException(Throwable cause) {
            super(cause);
        }
    }

    private MediaRecorder recorder;
    private RecordCallback callback;
    private String outputPath;

    /**
     * 开始录制，已在录制时先结束上一次录制
     *
     * @param outputPath  输出文件路径
     * @param callback    录制回调
     * @param highQuality true 为 44.1kHz 128kbps，false 为 16kHz 32kbps
     */
    public void startRecording(String outputPath, RecordCallback callback, boolean highQuality)
            throws RecorderInitException {
        // Stopping first lets the previous callback receive its stop or cancel before the callback
        // and path fields are replaced.
        if (recorder != null) {
            stopRecording();
        }
        this.outputPath = outputPath;
        this.callback = callback;
        recorder = new MediaRecorder();
        try {
            // MediaRecorder accepts these calls only in this order: source before output format,
            // encoder and its parameters after the format, output file before prepare, and prepare
            // before start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setAudioChannels(1);
            recorder.setAudioSamplingRate(highQuality ? 44100 : 16000);
            recorder.setAudioEncodingBitRate(highQuality ? 128000 : 32000);
            recorder.setOutputFile(outputPath);
            recorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                @Override
                public void onError(MediaRecorder mr, int what, int extra) {
                    // Releasing sets recorder to null, so a later stopRecording does nothing and
                    // reports no stop or cancel for this recording.
                    release();
                    if (VoiceRecorder.this.callback != null) {
                        VoiceRecorder.this.callback.onRecordError(VoiceRecorder.this,
                                "recorder error " + what + "/" + extra, what);
                    }
                }
            });
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            release();
            throw new RecorderInitException(e);
        }
        callback.onRecordStart(this);
    }

    /**
     * 结束录制。未在录制时什么也不做。
     */
    public void stopRecording() {
        if (recorder == null) {
            return;
        }
        boolean stopped = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop 在没有收到任何数据时抛出异常，输出文件无效
            stopped = false;
        }
        release();
        if (stopped) {
            callback.onRecordStop(this);
        } else {
            // outputPath still holds the path of the recording that just ended, so this deletes
            // that file.
            new File(outputPath).delete();
            callback.onRecordCancel(this);
        }
    }

    /**
     * The null recorder field is what startRecording and stopRecording test to decide whether a
     * recording is running.
     */
    private void release() {
        if (recorder != null) {
            recorder.reset();
            recorder.release();
            recorder = null;
        }
    }
}
