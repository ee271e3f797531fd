package com.drasavia.zhixuezhen.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.cybelix.error.ErrorHandler;

import java.io.File;
import java.util.Locale;

/**
 * 录制视频的Activity代理：预览后置摄像头，点击圆形按钮开始录制，再次点击或达到时长上限时结束，
 * 视频文件的Uri作为结果的data返回。
 * 输出路径取自Intent的 MediaStore.EXTRA_OUTPUT（字符串），时长上限取自 MediaStore.EXTRA_DURATION_LIMIT（秒）。
 */
public class VideoRecorderDelegate extends BaseActivityDelegate implements SurfaceHolder.Callback {

    private static final int DEFAULT_MAX_DURATION = 5 * 60;
    private static final int PREVIEW_ORIENTATION = 90;

    private final AudioPathProvider pathProvider;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private SurfaceView surfaceView;
    private TextView timeView;
    private View recordButton;
    private Camera camera;
    private MediaRecorder recorder;
    private boolean recording;
    private long startTime;
    private String outputPath;

    private final Runnable timeUpdater = new Runnable() {
        @Override
        public void run() {
            long seconds = (System.currentTimeMillis() - startTime) / 1000;
            timeView.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * @param activity     录制页面
     * @param errorHandler 录制出错时的处理
     * @param pathProvider Intent未指定输出路径时提供临时路径
     */
    public VideoRecorderDelegate(AbsBaseActivity activity, ErrorHandler errorHandler, AudioPathProvider pathProvider) {
        super(activity, errorHandler);
        this.pathProvider = pathProvider;
    }

    @Override
    public int getLayoutId() {
        return com.drasavia.R.layout.activity_video_recorder;
    }

    @Override
    public void onViewReady(View rootView) {
        Activity activity = getActivity();
        outputPath = activity.getIntent().getStringExtra(MediaStore.EXTRA_OUTPUT);
        if (TextUtils.isEmpty(outputPath)) {
            outputPath = pathProvider.getTempPath();
        }
        float density = activity.getResources().getDisplayMetrics().density;
        // The preview, the time and the button go into the layout's frame, not the title bar wrapper.
        ViewGroup root = (ViewGroup) rootView.findViewById(com.drasavia.R.id.recorder_frame);
        root.setBackgroundColor(Color.BLACK);

        surfaceView = new SurfaceView(activity);
        surfaceView.getHolder().addCallback(this);
        root.addView(surfaceView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        timeView = new TextView(activity);
        timeView.setTextColor(Color.WHITE);
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        timeView.setText("00:00");
        FrameLayout.LayoutParams timeParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        timeParams.topMargin = (int) (24 * density);
        root.addView(timeView, timeParams);

        GradientDrawable buttonShape = new GradientDrawable();
        buttonShape.setShape(GradientDrawable.OVAL);
        buttonShape.setColor(Color.RED);
        buttonShape.setStroke((int) (4 * density), Color.WHITE);
        recordButton = new View(activity);
        recordButton.setBackground(buttonShape);
        int size = (int) (72 * density);
        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(size, size,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        buttonParams.bottomMargin = (int) (32 * density);
        root.addView(recordButton, buttonParams);
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recording) {
                    finishRecording();
                } else {
                    startRecording();
                }
            }
        });
    }

    /**
     * 取消录制：删除已录制的文件，以 RESULT_CANCELED 关闭页面
     */
    public void cancelRecording() {
        if (recording) {
            stopRecorder();
            new File(outputPath).delete();
        }
        releaseCamera();
        getActivity().setResult(Activity.RESULT_CANCELED);
        finishActivity();
    }

    public boolean isToolbarVisible() {
        return false;
    }

    /**
     * 黑色背景上不使用亮色状态栏
     */
    public boolean isSwipeBackEnabled() {
        return false;
    }

    /**
     * @return 状态栏颜色的资源id
     */
    public int getBackgroundColor() {
        return android.R.color.black;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            camera.setDisplayOrientation(PREVIEW_ORIENTATION);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            releaseCamera();
            handleError(e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // 页面不可见时放弃正在进行的录制
        if (recording) {
            stopRecorder();
            new File(outputPath).delete();
            timeView.setText("00:00");
        }
        releaseCamera();
    }

    private void startRecording() {
        if (camera == null) {
            return;
        }
        int maxDuration = getActivity().getIntent().getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, DEFAULT_MAX_DURATION);
        int quality = getActivity().getIntent().getIntExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        try {
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setProfile(CamcorderProfile.get(quality == 0
                    ? CamcorderProfile.QUALITY_LOW : CamcorderProfile.QUALITY_HIGH));
            recorder.setOutputFile(outputPath);
            recorder.setMaxDuration(maxDuration * 1000);
            recorder.setOrientationHint(PREVIEW_ORIENTATION);
            recorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
            recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                        finishRecording();
                    }
                }
            });
            recorder.prepare();
            recorder.start();
            recording = true;
            startTime = System.currentTimeMillis();
            handler.post(timeUpdater);
        } catch (Exception e) {
            releaseRecorder();
            camera.lock();
            handleError(e);
        }
    }

    private void finishRecording() {
        if (!stopRecorder()) {
            // 录制时间过短时没有有效数据
            new File(outputPath).delete();
            return;
        }
        releaseCamera();
        Intent result = new Intent();
        result.setData(Uri.fromFile(new File(outputPath)));
        getActivity().setResult(Activity.RESULT_OK, result);
        finishActivity();
    }

    /**
     * @return 录制是否正常结束
     */
    private boolean stopRecorder() {
        handler.removeCallbacks(timeUpdater);
        recording = false;
        boolean stopped = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            stopped = false;
        }
        releaseRecorder();
        if (camera != null) {
            camera.lock();
        }
        return stopped;
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.reset();
            recorder.release();
            recorder = null;
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
