/*
 * Builds its view tree in code in the constructor and attaches it at once, so the player shows as
 * soon as it is created. Playback state lives in two fields: pausedPosition holds where to
 * continue, and stopped says whether the video URI must be set again. startPlay clears both, pause
 * and stop fill in the position, and resume uses it up. MediaPlayer callbacks hide the spinner and
 * the thumbnail once the video is prepared, and hide the spinner on error before asking the error
 * listener. The activity must forward onConfigurationChanged so that the full screen label and the
 * status bar follow the rotation the menu button requests.
 */
package com.drasavia.zxzijkplayer.widget;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.drasavia.zxzijkplayer.listener.OnBackListener;
import com.drasavia.zxzijkplayer.listener.OnDownloadListener;
import com.drasavia.zxzijkplayer.listener.OnThumbnailListener;
import com.drasavia.zxzijkplayer.media.MediaSource;

/**
 * A video player built on the system VideoView, added to fill the given root view (or the
 * activity's content when the root is not a ViewGroup). It shows a thumbnail and a spinner until
 * the video is ready, the system playback controls, and a top bar with back, full screen
 * (the menu) and download buttons. Setters return the player so calls can be chained.
 */
public class PlayerView {

    /**
     * Called from the VideoView's error callback with the source that is set at that moment; its
     * result is returned to VideoView.
     */
    public interface OnErrorListener {
        /**
         * @return true if the error was handled, for example by playing another source;
         * false lets the player show its error message
         */
        boolean onError(PlayerView player, MediaSource source);
    }

    private final Activity activity;
    private final FrameLayout playerLayout;
    private final VideoView videoView;
    private final ImageView thumbnailView;
    private final ProgressBar loadingView;
    private final LinearLayout topBar;
    private final TextView menuButton;
    private final TextView downloadButton;
    private final MediaController mediaController;

    /**
     * Null until setPlaySource is called; startPlay, resume and the error callback read it.
     */
    private MediaSource source;
    private OnThumbnailListener thumbnailListener;
    private OnBackListener backListener;
    private OnErrorListener errorListener;
    private OnDownloadListener downloadListener;
    private boolean touchForbidden;
    /**
     * Applied to the MediaPlayer only in onPrepared, so a change takes effect the next time a
     * source is prepared.
     */
    private boolean looping;
    /**
     * Where pause or stop left the video, or -1 when there is nothing to go on with.
     */
    private int pausedPosition = -1;
    /**
     * Set by stop: the source must be opened again before playing.
     */
    private boolean stopped;

    public PlayerView(Activity activity, View rootView) {
        this.activity = activity;
        // A root that is not a ViewGroup cannot hold children, so the activity's content frame is
        // used instead.
        ViewGroup root = rootView instanceof ViewGroup
                ? (ViewGroup) rootView : (ViewGroup) activity.findViewById(android.R.id.content);

        playerLayout = new FrameLayout(activity);
        playerLayout.setBackgroundColor(Color.BLACK);

        // Children stack in the order they are added: the video first, then the thumbnail over it,
        // then the spinner, with the top bar added last and drawn on top.
        videoView = new VideoView(activity);
        playerLayout.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        thumbnailView = new ImageView(activity);
        thumbnailView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        playerLayout.addView(thumbnailView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        loadingView = new ProgressBar(activity);
        loadingView.setVisibility(View.GONE);
        playerLayout.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        topBar = new LinearLayout(activity);
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        // ARGB black with alpha 0x66, which is 102 of 255, or about 40 percent opacity.
        topBar.setBackgroundColor(0x66000000);
        playerLayout.addView(topBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        // Weight 1 lets the back button take the spare width, pushing the zero-weight buttons to
        // the right end.
        TextView backButton = addBarButton("返回", 1);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backListener != null) {
                    backListener.onBack();
                }
            }
        });
        menuButton = addBarButton("全屏", 0);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current configuration decides the request: landscape asks for portrait, and
                // any other orientation asks for landscape.
                boolean landscape = PlayerView.this.activity.getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE;
                PlayerView.this.activity.setRequestedOrientation(landscape
                        ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        });
        downloadButton = addBarButton("下载", 0);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downloadListener != null) {
                    downloadListener.onDownload();
                }
            }
        });

        mediaController = new MediaController(activity);
        // Anchoring to the player layout places the controls over the player instead of over the
        // whole window.
        mediaController.setAnchorView(playerLayout);
        videoView.setMediaController(mediaController);
        // Returning false lets VideoView handle the touch as usual.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // When touch is forbidden the event is eaten before the controls can show.
                return touchForbidden;
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping is set here because the MediaPlayer is only available once VideoView has
                // prepared it.
                mp.setLooping(looping);
                loadingView.setVisibility(View.GONE);
                thumbnailView.setVisibility(View.GONE);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                loadingView.setVisibility(View.GONE);
                // Returning false lets VideoView show its own error dialog; a missing listener
                // counts as not handled.
                return errorListener != null && errorListener.onError(PlayerView.this, source);
            }
        });

        // MATCH_PARENT makes the player fill the root.
        root.addView(playerLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Only the system MediaPlayer is built in, so every type plays through it.
     */
    public PlayerView setPlayerType(int playerType) {
        // The argument is ignored.
        return this;
    }

    /**
     * When forbidden, touching the video does not show the playback controls.
     */
    public PlayerView forbidTouch(boolean forbid) {
        this.touchForbidden = forbid;
        return this;
    }

    /**
     * Hides the full screen button.
     */
    public PlayerView hideMenu(boolean hide) {
        menuButton.setVisibility(hide ? View.GONE : View.VISIBLE);
        return this;
    }

    public PlayerView hideDownload(boolean hide) {
        downloadButton.setVisibility(hide ? View.GONE : View.VISIBLE);
        return this;
    }

    public PlayerView setThumbnailListener(OnThumbnailListener listener) {
        this.thumbnailListener = listener;
        return this;
    }

    /**
     * Takes effect at the next startPlay.
     */
    public PlayerView setPlaySource(String url) {
        // Creates a new MediaSource on each call; the old one is dropped even while it is playing.
        this.source = new MediaSource(url);
        return this;
    }

    public PlayerView setBackListener(OnBackListener listener) {
        this.backListener = listener;
        return this;
    }

    public PlayerView setErrorListener(OnErrorListener listener) {
        this.errorListener = listener;
        return this;
    }

    public PlayerView setDownloadListener(OnDownloadListener listener) {
        this.downloadListener = listener;
        return this;
    }

    /**
     * Shows the thumbnail and the spinner and plays the source from the start. Does nothing
     * without a source.
     */
    public PlayerView startPlay() {
        // A null or empty URL is treated the same as having no source.
        if (source == null || TextUtils.isEmpty(source.getUrl())) {
            return this;
        }
        // Clearing the position makes a later resume do nothing until pause or stop records a new
        // position.
        pausedPosition = -1;
        stopped = false;
        showThumbnail();
        loadingView.setVisibility(View.VISIBLE);
        // VideoView holds the start request until the media is prepared, so start can follow
        // setVideoURI directly.
        videoView.setVideoURI(Uri.parse(source.getUrl()));
        videoView.start();
        return this;
    }

    /**
     * Pauses a playing video and remembers where.
     */
    public void pause() {
        // A video that is paused or not yet prepared leaves pausedPosition unchanged, so a second
        // pause keeps the first position.
        if (videoView.isPlaying()) {
            pausedPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    /**
     * Goes on from where pause or stop left the video; does nothing if it was not playing then.
     */
    public void resume() {
        if (pausedPosition >= 0) {
            // After stop the video has to be opened again, so the URI is set again; VideoView
            // holds the seek and the start until preparing ends.
            if (stopped && source != null) {
                stopped = false;
                loadingView.setVisibility(View.VISIBLE);
                videoView.setVideoURI(Uri.parse(source.getUrl()));
            }
            videoView.seekTo(pausedPosition);
            videoView.start();
            // The position is used up, so a second resume without a new pause does nothing.
            pausedPosition = -1;
        }
    }

    /**
     * Stops playing, freeing the decoder, and shows the thumbnail again. The position is kept
     * for resume; startPlay plays from the start.
     */
    public void stop() {
        // A position already saved by pause is kept; otherwise the current position is saved only
        // while playing, so stopping an idle video makes resume do nothing.
        if (pausedPosition < 0 && videoView.isPlaying()) {
            pausedPosition = videoView.getCurrentPosition();
        }
        stopped = true;
        // The controls are hidden so they do not stay on screen over a stopped video.
        mediaController.hide();
        videoView.stopPlayback();
        loadingView.setVisibility(View.GONE);
        showThumbnail();
    }

    /**
     * Stops playing and removes the player from its root view.
     */
    public void release() {
        stop();
        // Cleared after stop so that a resume after release does nothing.
        pausedPosition = -1;
        // The player may already have been removed, in which case a null parent is skipped.
        ViewGroup parent = (ViewGroup) playerLayout.getParent();
        if (parent != null) {
            parent.removeView(playerLayout);
        }
    }

    /**
     * In landscape the player hides the status bar; the full screen button turns into an exit
     * button.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (landscape) {
            // FLAG_FULLSCREEN hides the status bar for the whole window.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        menuButton.setText(landscape ? "退出全屏" : "全屏");
        // Asks for a new layout so the player fits the new screen size.
        playerLayout.requestLayout();
    }

    void setLooping(boolean looping) {
        this.looping = looping;
    }

    /**
     * A live stream cannot be paused or seeked, so it gets no playback controls.
     */
    void setLive(boolean live) {
        // Passing null removes the controls; passing the same controller again restores them.
        videoView.setMediaController(live ? null : mediaController);
    }

    /**
     * Adds a text button to the right end of the top bar.
     */
    TextView addAction(CharSequence text, View.OnClickListener listener) {
        // Zero weight keeps the button at its text width; buttons appear in the order they are
        // added, after the weighted back button.
        TextView button = addBarButton(text, 0);
        button.setOnClickListener(listener);
        return button;
    }

    /**
     * Shows the thumbnail and starts playing when it is tapped.
     */
    void showCover() {
        showThumbnail();
        thumbnailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener removes itself first, so a second tap cannot start playback twice.
                thumbnailView.setOnClickListener(null);
                startPlay();
            }
        });
    }

    private void showThumbnail() {
        thumbnailView.setVisibility(View.VISIBLE);
        if (thumbnailListener != null) {
            // Runs every time the thumbnail is shown, including after each stop, so the listener
            // may load the image again.
            thumbnailListener.onShowThumbnail(thumbnailView);
        }
    }

    private TextView addBarButton(CharSequence text, float weight) {
        // 12 dp converted to pixels, for example 36 px at density 3.0.
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        TextView button = new TextView(activity);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setPadding(padding, padding, padding, padding);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                weight > 0 ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, weight);
        topBar.addView(button, params);
        return button;
    }
}
