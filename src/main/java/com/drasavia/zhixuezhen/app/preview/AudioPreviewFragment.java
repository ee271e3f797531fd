/*
 * Plays one audio clip from a URL passed in the fragment arguments, with a single play/pause
 * button and a time label. A tap goes through onClick, which hands the URL and the path resolver
 * to the PlayerManager. The manager then calls back into this class as its listener: onPrepared2
 * starts playback, and onCompletion2 or onStopped return the button to its paused look. The
 * playing flag, set only by setState, decides whether a tap stops or starts. The lifecycle
 * callbacks stop any running playback and reset the display, and the screen is kept on while the
 * view is set up.
 */
package com.drasavia.zhixuezhen.app.preview;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasavia.R;
import com.drasavia.zhixuezhen.base.AudioPlayer;
import com.drasavia.zhixuezhen.base.BaseFragment;
import com.drasavia.zhixuezhen.base.BaseFragmentPresenter;
import com.drasavia.zhixuezhen.base.PlayerManager;
import com.drasavia.zhixuezhen.base.audio.DateUtil;

public class AudioPreviewFragment extends BaseFragmentPresenter implements View.OnClickListener, AudioPlayer.PlayerListener {

    public static final String TAG = "AudioPreview";

    public static final String EXTRA_URL = "EXTRE_URL";
    /**
     * Holds a string of whole seconds, parsed with Long.valueOf in initViews and onProgress.
     */
    public static final String EXTRA_AUDIO_TIME = "extra_audio_time";

    private ImageView playButton;
    private View closeView;
    private TextView timeText;
    private View placeholderView;
    private String audioUrl;
    public int state = -1;
    private int STATE_IDLE = 0;
    private int STATE_PLAYING = 1;
    private int STATE_PAUSED = 2;

    /**
     * True from a tap that starts playback until setState moves to idle or paused; onClick reads
     * this flag rather than asking the player.
     */
    private boolean playing = false;

    private String audioTime;

    private PlayerManager player;

    private final PlayerManager.PathResolver playListener;
    private String timeLabel;

    /**
     * The resolver is passed on to prepareWithResolver each time playback starts.
     */
    public AudioPreviewFragment(BaseFragment fragment, PlayerManager.PathResolver pathResolver) {
        super(fragment);
        this.playListener = pathResolver;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fra_audio_detail;
    }

    @Override
    public void setupViews(View contentView) {
        // Arguments must be read before initViews, which builds the duration label from audioTime.
        readArguments();
        initViews(contentView);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void readArguments() {
        Bundle args = getFragment().getArguments();
        if (args != null) {
            audioUrl = args.getString(EXTRA_URL);
            audioTime = args.getString(EXTRA_AUDIO_TIME);
        }
        Log.i(TAG, "url = " + audioUrl);
        Log.i(TAG, "time = " + audioTime);
    }

    private void initViews(View contentView) {
        player = PlayerManager.getInstance(getActivity());

        playButton = (ImageView) contentView.findViewById(R.id.iv_play);
        timeText = (TextView) contentView.findViewById(R.id.tv_time);
        playButton.setOnClickListener(this);

        // the duration extra is given in seconds
        if (!TextUtils.isEmpty(audioTime)) {
            timeLabel = DateUtil.formatDurationMs(Long.valueOf(audioTime) * 1000);
        }

        setState(STATE_IDLE);
        closeView = contentView.findViewById(R.id.view);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    /**
     * Changes only the button image, the playing flag and, for idle and paused, resets the label
     * to the full duration; it never touches the player, and any other value is ignored.
     */
    public void setState(int state) {
        if (state == STATE_IDLE) {
            playButton.setImageResource(R.drawable.icon_yuyin_kaishi);
            playing = false;
            timeText.setText(timeLabel);
        } else if (state == STATE_PLAYING) {
            playing = true;
            playButton.setImageResource(R.drawable.icon_yuyin_zanting);
        } else if (state == STATE_PAUSED) {
            playButton.setImageResource(R.drawable.icon_yuyin_kaishi);
            playing = false;
            timeText.setText(timeLabel);
            Log.i(TAG, timeText.getText().toString());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_play) {
            // When the flag says playing but the player reports it is not, as while the clip is
            // still being prepared, the tap does nothing.
            if (playing) {
                if (player.isPlaying()) {
                    player.stop();
                    setState(STATE_PAUSED);
                }
            } else {
                startPlay(audioUrl);
                // The button switches to its pause image at once, before preparation has finished.
                setState(STATE_PLAYING);
            }
        }
    }

    private void startPlay(String audioUrl) {
        // Whatever this manager is already playing is stopped before the new clip is prepared.
        if (player.isPlaying()) {
            player.stop();
        }
        // The listener must be registered before prepare so that onPrepared2 arrives here and
        // starts playback.
        player.setListener(this);
        player.prepareWithResolver(audioUrl, playListener);
    }


    @Override
    public void onStopped() {
        setState(STATE_PAUSED);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        setState(STATE_IDLE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The player is null until setupViews has run. Any playback is stopped and the button
        // reset to paused; onStart and stopAll do the same.
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            setState(STATE_PAUSED);
        }
    }

    @Override
    public void stopAll() {
        super.stopAll();
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            setState(STATE_PAUSED);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            setState(STATE_PAUSED);
        }
    }

    @Override
    public void onBuffering(AudioPlayer player, int progress) {

    }

    @Override
    public void onPrepared2(AudioPlayer p) {
        // Preparation finishes asynchronously, and this is where playback actually begins after
        // startPlay.
        if (player != null) {
            player.play();
        }
    }

    @Override
    public void onSeekComplete2(AudioPlayer player) {

    }

    @Override
    public void onCompletion2(AudioPlayer player) {
        setState(STATE_PAUSED);
    }

    @Override
    public void onProgress(final int progress, int duration) {
        // show the remaining time
        if (!TextUtils.isEmpty(audioTime)) {
            // Remaining time is the total duration in milliseconds minus progress; a duration of
            // "90" at progress 30000 gives 90000 - 30000 = 60000.
            String timeText = DateUtil.formatDurationMs((Long.valueOf(audioTime) * 1000 - Long.valueOf(progress)));
            this.timeText.setText(timeText);
        }
    }
}
