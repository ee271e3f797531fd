/*
 * Drives a record-then-review screen: the record button starts a VoiceRecorder take at a path from
 * the AudioPathProvider, and a Timer ticking once a second counts elapsed time and posts to
 * uiHandler. uiHandler either redraws the progress ring or stops the take once it passes
 * MAX_DURATION_SECONDS. After a valid stop, replay, play and finish become active, and play goes
 * through PlayerManager, whose progress, prepared and completion callbacks come back here. State
 * is shared in fields such as recording, playing, firstPlay, playPosition, audioPath and the time
 * counters, and apart from their initial values recording and playing are set only in
 * updateUiState. Finish returns audioPath to the calling activity as a result, while replay
 * discards the take.
 */
package com.drasavia.zhixuezhen.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.drasavia.res.DrawableRes;
import com.drasavia.res.IdRes;
import com.drasavia.res.LayoutRes;
import com.drasavia.res.StringRes;
import com.drasavia.zhixuezhen.base.audio.VoiceRecorder;
import com.drasavia.zhixuezhen.base.widget.RoundProgressBarWithText;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class AudioRecordPresenter extends BaseFragmentPresenter implements View.OnClickListener
        , VoiceRecorder.RecordCallback ,AudioPlayer.PlayerListener{

    /**
     * Intent extra key under which the finish button returns audioPath to the calling activity.
     */
    public static final String EXTRA_AUDIO="extra_audio";
    private ImageButton replayButton;
    private ImageButton playButton;
    private ImageButton finishButton;
    private ImageButton recordButton;
    private RoundProgressBarWithText progressBar;
    private PlayerManager audioManager;
    /**
     * These are plain int fields used as state codes for updateUiState; STATE_IDLE is accepted
     * there but changes nothing.
     */
    private int STATE_RESET = -1;
    private int STATE_IDLE = 0;
    private int STATE_RECORDING = 1;
    private int STATE_RECORDED = 2;
    private int STATE_PLAYING = 3;
    private int STATE_PAUSED = 4;
    private String timeFormat;
    /**
     * File of the current take, set when startRecording gets a non-empty path; the play and record
     * buttons check that it exists.
     */
    private File audioFile = null;

    /**
     * Elapsed recording time, written by the Timer thread and read by uiHandler; hours is carried
     * after 60 minutes but is used neither for the limit nor for the display.
     */
    private int seconds = 0;
    private int minutes = 0;
    private int hours = 0;
    private TimerTask timerTask;
    private Timer timer;
    private boolean recording = false;
    private String audioPath;
    /**
     * Recorder for the current take; it is set to null after a valid stop, reset or
     * finishRecording, and startRecording makes a new one when it is null.
     */
    private VoiceRecorder audioPlayer;
    private boolean playing = false;
    /**
     * Last playback position from onProgress, which onPrepared2 seeks to; startRecording sets it
     * back to 0.
     */
    private int playPosition=0;
    /**
     * True until the first play of a take, which prepares the player; later presses only resume.
     */
    private boolean firstPlay=true;
    /**
     * Set to the press time when recording starts; isDurationValid turns it into the elapsed time.
     */
    private long recordStartTime=0;
    private final AudioPathProvider pathProvider;
    private final PlayerManager.PathResolver playerListener;
    /**
     * Limit of 300 seconds; the timer stops the take on the first tick past it, at 301 seconds.
     */
    private final static int MAX_DURATION_SECONDS=5*60;

    /**
     * pathProvider supplies the file path for each new take, and playerListener is handed to
     * PlayerManager.prepareWithResolver on the first play.
     */
    public AudioRecordPresenter(Fragment f,AudioPathProvider pathProvider,PlayerManager.PathResolver playerListener) {
        super(f);
        this.pathProvider=pathProvider;
        this.playerListener=playerListener;
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.fra_audio_recorder;
    }

    @Override
    public void setupViews(View contentView ) {
        initViews(contentView);
        // Runs after initViews, so timeFormat is still unset during the first reset; resetProgress
        // writes a literal "00:00" and does not need it.
        initRecorder();
    }




    @Override
    public void onStop() {
        // Stopping the fragment halts recording, playback and the timer but keeps the take.
        finishRecording();
    }

    @Override
    public void onDestroyView() {
        finishRecording();
    }

    private void initViews(View contentView) {
            // Keeps the screen awake while this window is visible; the flag is added here and not
            // cleared in this class.
            this.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            this.audioManager = PlayerManager.getInstance(getActivity().getApplicationContext());
            this.replayButton = (ImageButton)contentView.findViewById(IdRes.bt_replay);
            this.finishButton = (ImageButton)contentView.findViewById(IdRes.bt_finish);
            this.finishButton.setOnClickListener(this);
            this.playButton = (ImageButton)contentView.findViewById(IdRes.bt_play);
            this.playButton.setOnClickListener(this);
            this.replayButton.setOnClickListener(this);
            this.recordButton = (ImageButton)contentView.findViewById(IdRes.bt_recording);
            this.recordButton.setOnClickListener(this);
            this.progressBar= (RoundProgressBarWithText)contentView.findViewById(IdRes.progressBar);
            // Starts with only the record button usable.
            updateUiState(STATE_RESET);
    }

    private void resetProgress(){
        this.progressBar.setDisplayText("00:00");
        this.progressBar.setProgress(0);
    }

    private void initRecorder(){
        // Formats two zero-padded numbers, e.g. minutes 3 and seconds 7 give "03:07".
        this.timeFormat = "%1$02d:%2$02d";
        audioPlayer=new VoiceRecorder();
    }

    private void reset(){
        if(this.audioManager.isPlaying()) {
            this.audioManager.stop();
        }

        this.updateUiState(this.STATE_RESET);
        if(this.audioPlayer != null) {
            this.audioPlayer.stopRecording();
        }

        this.stopTimer();
        audioPlayer=null;
       // Discards the previous take and clears audioPath.
       if(!TextUtils.isEmpty(audioPath)){
            deleteFile(audioPath);
       }
       audioPath=null;
        // The counters go back to zero so the next take's timer starts from 00:00.
        this.hours = 0;
        this.minutes = 0;
        this.seconds = 0;
    }

    private void startRecording(){
        firstPlay=true;
        playPosition=0;
       // Each take asks the provider for a new path; an empty path returns before any recorder
       // call, so the recording flag stays false.
       this.audioPath =pathProvider.getAudioPath();
        if(TextUtils.isEmpty(this.audioPath)) {
            return ;
        } else {
            this.audioFile = new File(this.audioPath);
            if(this.audioPlayer == null) {
                this.audioPlayer = new VoiceRecorder();
            }

            try {
                // The recorder reports back through the RecordCallback methods, and only
                // onRecordStart starts the timer and sets recording; an init failure is only
                // printed, leaving the state unchanged.
                this.audioPlayer.startRecording(this.audioFile.getPath(), this,true);
            } catch (VoiceRecorder.RecorderInitException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onClick(View v) {
        int id=v.getId();
        if (id== IdRes.bt_recording){
            if(!this.recording) {
                // audioFile still refers to the last take here, so its file is removed before a
                // new take begins.
                if(this.audioFile != null && this.audioFile.exists()) {
                    deleteFile(this.audioFile.getPath());
                }
                // The start time is taken before the recorder starts, so isDurationValid measures
                // from the press.
                recordStartTime= System.currentTimeMillis();
                this.startRecording();
            } else {
                stopRecording();
            }
        }else   if(id== IdRes.bt_play){
            // playing reflects the last PLAYING or PAUSED state set by updateUiState, not the
            // player itself.
            if(this.playing) {
                if(this.audioManager.isPlaying()) {
                    this.audioManager.pause();
                }

                this.updateUiState(this.STATE_PAUSED);
            } else if(this.audioFile != null && this.audioFile.exists()) {
                // The first press prepares the take through the resolver and plays; later presses,
                // including after completion, resume with play().
                if(this.firstPlay){
                    playAudio(this.audioPath);
                    this.firstPlay=false;
                }else {
                    this.audioManager.play();
                }

                this.updateUiState(this.STATE_PLAYING);
            }
        }else if(id== IdRes.bt_replay){
            // Replay discards the take and, through the reset state, shows the record button again
            // for a new one.
            this.reset();
        }else if(id== IdRes.bt_finish){
            // Without a path there is nothing to return, so finish does nothing.
            if(TextUtils.isEmpty(this.audioPath)) {
                return;
            }

            if(this.audioManager.isPlaying()) {
                this.audioManager.stop();
            }

            Intent intent=new Intent();
            intent.putExtra(EXTRA_AUDIO, this.audioPath);
            finishWithResult(Activity.RESULT_OK,intent);
        }
    }

    //recording
    private final Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 1:
                    stopRecording();
                    break;
                case 2:
                    progressBar.setDisplayText(String.format(timeFormat, minutes, seconds));
                    // Progress is elapsed seconds out of 300, e.g. 2:30 gives 150.
                    int progress=60*minutes+seconds;
                    progressBar.setMax(MAX_DURATION_SECONDS);
                    progressBar.setProgress(progress);
                    Log.i("AudioRecorderFragment",""+progress);
            }

        }
    };

    private void finishWithResult(int code,Intent data){
        getActivity().setResult(code,data);
        getActivity().finish();
    }

    @Override
    public void onRecordStart(VoiceRecorder audioController) {
        // Recording counts as started only when the recorder calls back, and that sets the flag
        // the record button toggles on.
        this.startTimer();
        this.updateUiState(this.STATE_RECORDING);
    }

    /**
     * Stop, error and cancel reports from the recorder are ignored; stopRecording drives the UI
     * itself.
     */
    @Override
    public void onRecordStop(VoiceRecorder audioController) {

    }

    @Override
    public void onRecordError(VoiceRecorder audioController, String message, int code) {

    }

    @Override
    public void onRecordCancel(VoiceRecorder audioController) {

    }


    private void stopRecording() {
        // A take under the minimum is rejected: the UI resets but audioPath and the file are kept,
        // and the toast is skipped while the fragment is not added to its activity.
        if(!isDurationValid()) {
           if(getFragment().isAdded()){
               showErrorToast(StringRes.record_limit_time_str);
           }
            this.stopTimer();
            this.updateUiState(this.STATE_RESET);
            if(this.audioPlayer != null) {
                this.audioPlayer.stopRecording();
            }
        }else {
            // A valid take hides the record button and unlocks replay, play and finish.
            this.updateUiState(this.STATE_RECORDED);
            if(this.audioPlayer != null) {
                this.audioPlayer.stopRecording();
            }

            this.stopTimer();
            this.audioPlayer = null;
        }
    }

    // Recordings shorter than 1.1 seconds are rejected
    private boolean isDurationValid(){
        // recordStartTime first becomes the elapsed milliseconds, e.g. started at 10000 and
        // stopped at 10800 gives 800, below 1100, so false; on success it is set to the current
        // time.
        recordStartTime= System.currentTimeMillis()-recordStartTime;
        if(recordStartTime>=1100){
            recordStartTime= System.currentTimeMillis();
            return true;
        }
        return false;
    }

    private void startTimer() {
        // Runs on the Timer's own thread once a second after a one-second delay; it only counts
        // time and hands all UI work to uiHandler.
        this.timerTask = new TimerTask() {
            public void run() {
                ++AudioRecordPresenter.this.seconds;
                if(AudioRecordPresenter.this.seconds >= 60) {
                    AudioRecordPresenter.this.seconds = 0;
                    ++AudioRecordPresenter.this.minutes;
                    if(AudioRecordPresenter.this.minutes >= 60) {
                        AudioRecordPresenter.this.minutes = 0;
                        ++AudioRecordPresenter.this.hours;
                    }
                }

                Message msg = Message.obtain();
                // Past 300 seconds the timer stops itself and asks the handler to stop the take;
                // otherwise it requests a redraw.
                if(AudioRecordPresenter.this.minutes*60+ AudioRecordPresenter.this.seconds >MAX_DURATION_SECONDS) {
                    AudioRecordPresenter.this.stopTimer();
                    msg.what = 1;
                    AudioRecordPresenter.this.uiHandler.sendMessage(msg);
                } else {
                    msg.what = 2;
                    AudioRecordPresenter.this.uiHandler.sendMessage(msg);
                }

            }
        };

        this.timer = new Timer();
        this.timer.schedule(this.timerTask, 1000L, 1000L);
    }

    /**
     * Cancels and drops the task and the timer; when both are already null it does nothing, so
     * callers may call it repeatedly.
     */
    private void stopTimer() {
        if(this.timerTask != null) {
            this.timerTask.cancel();
            this.timerTask = null;
        }

        if(this.timer != null) {
            this.timer.cancel();
            this.timer.purge();
            this.timer = null;
        }
    }

    /**
     * Maps each state to button images, clickability and the recording and playing flags; any
     * other value, including STATE_IDLE, leaves everything as it is.
     */
    private void updateUiState(int state) {
        if(state == this.STATE_RESET) {
            this.recording = false;
            this.replayButton.setImageResource(DrawableRes.icon_replay_no);
            this.playButton.setImageResource(DrawableRes.icon_shiting_no);
            this.finishButton.setImageResource(DrawableRes.icon_finish_no);
            this.recordButton.setVisibility(View.VISIBLE);
            this.replayButton.setClickable(false);
            this.playButton.setClickable(false);
            this.finishButton.setClickable(false);
            resetProgress();
        } else if(state != this.STATE_IDLE) {
            if(state == this.STATE_RECORDING) {
                this.progressBar.setDisplayText("00:00");
                this.replayButton.setClickable(false);
                this.playButton.setClickable(false);
                this.finishButton.setClickable(false);
                this.recording = true;
            } else if(state == this.STATE_RECORDED) {
                this.recordButton.setVisibility(View.GONE);
                this.replayButton.setImageResource(DrawableRes.icon_replay_yes);
                this.playButton.setImageResource(DrawableRes.icon_shiting_yes);
                this.finishButton.setImageResource(DrawableRes.icon_wancheng_yes);
                this.replayButton.setClickable(true);
                this.playButton.setClickable(true);
                this.finishButton.setClickable(true);
                this.recording = false;

            } else if(state == this.STATE_PLAYING) {
                // Playing swaps the play button to its pause image, and the paused state restores
                // it.
                this.playButton.setImageResource(DrawableRes.icon_yuyin_zanting);
                this.progressBar.setDisplayText("00:00");
                this.playing = true;

            } else if(state == this.STATE_PAUSED) {
                this.playButton.setImageResource(DrawableRes.icon_shiting_yes);
                this.playing = false;
            }

        }
    }



    private void playAudio(String audioPath) {
        // Registers this class as the player listener so progress, prepared and completion
        // callbacks arrive here, then prepares the path through the resolver and starts playback.
        PlayerManager.getInstance(getActivity()).setListener(this);
        PlayerManager.getInstance(getActivity()).prepareWithResolver(audioPath,this.playerListener);

        PlayerManager.getInstance(getActivity()).play();
    }

    @Override
    public void onCompletion2(AudioPlayer audioController) {
        updateUiState(STATE_PAUSED);
    }

    @Override
    public void onPrepared2(AudioPlayer audioController) {
        // Playback from the start needs no seek; otherwise it resumes from the last reported
        // position.
        if(playPosition==0){
            return;
        }
        PlayerManager.getInstance(getActivity()).seekTo(playPosition);
    }

    @Override
    public void onSeekComplete2(AudioPlayer audioController){
    }

    @Override
    public void onBuffering(AudioPlayer audioController, int percent) {

    }

    /**
     * pos and duration are in milliseconds, e.g. pos 75500 gives 75 seconds and the text "01:15",
     * and the ring's maximum is the duration.
     */
    @Override
    public void onProgress(int pos, int duration) {
           playPosition=pos;
            long seconds = pos / 1000;
            String progressTxt = String.format(timeFormat, seconds / 60, seconds%60);
            progressBar.setMax(duration);
            progressBar.setProgress(pos+10);
            progressBar.setDisplayText(progressTxt);
    }

    @Override
    public void stopAll() {
        finishRecording();
    }

    @Override
    public void onStopped() {

    }

    /**
     * Runs on stop, on view destruction and on stopAll. It shows the recorded state when a take
     * path is held, otherwise the reset state.
     */
    private void finishRecording(){
        // Unlike reset, this keeps audioPath and the file, so the take can still be played or
        // returned afterwards.
        if(AudioRecordPresenter.this.audioManager.isPlaying()) {
            AudioRecordPresenter.this.audioManager.stop();
        }

        AudioRecordPresenter.this.stopTimer();
        AudioRecordPresenter.this.updateUiState(TextUtils.isEmpty(AudioRecordPresenter.this.audioPath)
                ? AudioRecordPresenter.this.STATE_RESET : AudioRecordPresenter.this.STATE_RECORDED);
        if(AudioRecordPresenter.this.audioPlayer != null) {
            AudioRecordPresenter.this.audioPlayer.stopRecording();
        }
        AudioRecordPresenter.this.audioPlayer = null;
    }


    /**
     * Returns true for an empty path, the delete result for an existing file, and false when the
     * file is absent; the callers here ignore the result.
     */
    private static boolean deleteFile(String path){
        if(TextUtils.isEmpty(path)){
            return true;
        };
        File file=new File(path);
        if(file.exists()){
            return file.delete();
        }
        return false;
    }
}
