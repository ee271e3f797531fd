/*
 * Drives the audio and video recorders that the feedback screen's photo helper opens, and checks
 * that the recorded path comes back to the caller. The test class is itself the PickListener:
 * onPicked and onRecorded put the path into result, which the assertions read. Each test asks the
 * helper to record and builds the screen the caller started for a result with opened. It then
 * clicks through that screen and hands the finished screen's result back with deliver, which is
 * what reaches the listener.
 */
package com.drasavia.zhixuezhen.org.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.drasavia.zhixuezhen.base.MediaPickerHelper;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.TestServer;
import com.drasavia.zhixuezhen.org.activity.FeedBackActivity;
import com.drasavia.zhixuezhen.org.activity.VideoRecorderActivity;
import com.drasavia.zhixuezhen.org.media.MediaKit;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

/**
 * Recording as the web page's buttons ask for it. The microphone, camera and recorder are
 * Robolectric's shadows, which write nothing into the files.
 */
@RunWith(RobolectricTestRunner.class)
public class RecorderIntentFactoryTest implements MediaPickerHelper.PickListener {

    /**
     * Rebuilt before every test, so intents started in one test are not seen by the next.
     */
    private FeedBackActivity caller;
    /**
     * Stays null until a delivered result reaches one of the listener methods.
     */
    private String result;

    public void onPicked(String path, boolean isOriginal) {
        result = path;
    }

    public void onPickedList(List<String> pathList) {
    }

    public void onRecorded(String audioPath) {
        result = audioPath;
    }

    @Before
    public void caller() throws Exception {
        TestServer.get();
        // Camera, microphone and storage are granted before the caller is built, so permission
        // checks pass when the helper starts a recorder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        caller = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
    }

    private <T extends Activity> T opened(Class<T> type) {
        // Peeking leaves the started intent in the queue. The recorder is built from that exact
        // intent, so its extras, such as the output path, are the ones the caller chose.
        return Robolectric.buildActivity(type, shadowOf(caller).peekNextStartedActivityForResult().intent).setup().get();
    }

    private void deliver(Activity finished) {
        // Only a finishing screen has set the result that is handed back.
        assertTrue(finished.isFinishing());
        // Replays the finished screen's result code and data to the caller as the system would,
        // matched by the intent that started it. This drives the helper into onRecorded or
        // onPicked.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    @Test
    public void recordedAudioComesBackToTheCaller() throws Exception {
        caller.getPhotoHelper().recordAudio(this);
        ShellActivity recorder = opened(ShellActivity.class);
        recorder.findViewById(R.id.bt_recording).performClick();
        // The test both sleeps and advances the looper by 1200 ms, so the take is over the
        // one-second minimum on the wall clock and on the looper clock alike.
        Thread.sleep(1200);
        ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
        recorder.findViewById(R.id.bt_recording).performClick();
        recorder.findViewById(R.id.bt_finish).performClick();
        deliver(recorder);
        // The assertion message is the path itself. A passing value looks like
        // .../ZhiXueZhenOrg/Audio/audio_42.mp3.
        assertTrue(result, result.matches(".*/ZhiXueZhenOrg/Audio/audio_\\d+\\.mp3"));
    }

    @Test
    public void anAudioTakeShorterThanASecondIsRefused() {
        caller.getPhotoHelper().recordAudio(this);
        ShellActivity recorder = opened(ShellActivity.class);
        recorder.findViewById(R.id.bt_recording).performClick();
        // Two clicks with no time advanced give a take of almost zero length.
        recorder.findViewById(R.id.bt_recording).performClick();
        ShadowLooper.idleMainLooper();
        // The refusal shows the time-limit toast and leaves the finish button unclickable, so
        // there is nothing to deliver.
        assertEquals(recorder.getString(R.string.record_limit_time_str), MediaKit.toast());
        assertFalse(recorder.findViewById(R.id.bt_finish).isClickable());
    }

    @Test
    public void recordedVideoComesBackToTheCaller() {
        // Robolectric reports no cameras by default. Registering camera 0, with a low-quality
        // camcorder profile for it, gives the recorder a camera to open and configure.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_LOW,
                ShadowCamcorderProfile.createProfile(10, CamcorderProfile.QUALITY_LOW, 2, 15, 2, 1, 320, 240, 1, 64000, 1, 8000));
        caller.getPhotoHelper().recordVideo(this);
        VideoRecorderActivity recorder = opened(VideoRecorderActivity.class);
        ViewGroup frame = recorder.findViewById(R.id.recorder_frame);
        SurfaceView preview = (SurfaceView) frame.getChildAt(0);
        // The fake holder never creates a surface by itself, so every registered callback is told
        // by hand. This lets the preview start.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // the round button starts and stops the recording
        frame.getChildAt(2).performClick();
        // The second click stops the take. deliver then requires that the recorder has finished.
        frame.getChildAt(2).performClick();
        deliver(recorder);
        // The delivered path must equal the output path the caller put under EXTRA_OUTPUT in the
        // recorder's intent.
        assertEquals(recorder.getIntent().getStringExtra(MediaStore.EXTRA_OUTPUT), result);
    }
}
