/*
 * Wraps one Android MediaPlayer and forwards its callbacks to a single PlayerListener. While the
 * player is running, it also pushes playback progress to that listener. Callers load a path with
 * prepare, or with prepareAsync and a wait for onPrepared2, and then call play. play starts a
 * Timer that every 500 ms reads position and duration on the timer thread and posts them through a
 * Handler to onProgress. stop releases the MediaPlayer and at once builds a fresh one, so the
 * wrapper stays usable. release leaves player null, after which calls return false or do nothing.
 */
package com.drasavia.zhixuezhen.base;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class AudioPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener {


    private MediaPlayer player;

    private Context context;
    private Timer progressTimer = null;
    /**
     * Created without an explicit Looper, so it posts to the looper of the thread that constructs
     * this AudioPlayer; onProgress runs there.
     */
    private Handler handler = new Handler();
    private String dataSource;
    /**
     * Set by prepareAsync before preparation starts, even when preparation then throws; prepare
     * writes dataSource instead, so each field tracks one loading path.
     */
    private String pendingSource;
    private PlayerListener listener;


    /**
     * Never scheduled: play cancels it and creates a new task each time, because a TimerTask
     * cannot be scheduled twice.
     */
    private TimerTask progressTask = new TimerTask() {
        @Override
        public void run() {
            reportProgress();
        }
    };

    /**
     * Every callback except onStopped and onProgress receives this wrapper rather than the raw
     * MediaPlayer; onStopped comes from stop() and from PlayerManager when a listener is replaced.
     */
    public interface PlayerListener {

        void onStopped();

        void onCompletion2(AudioPlayer player);

        void onBuffering(AudioPlayer player, int i);

        void onPrepared2(AudioPlayer player);

        void onSeekComplete2(AudioPlayer player);

        /**
         * Both values are in milliseconds, as returned by MediaPlayer.getCurrentPosition and
         * getDuration.
         */
        void onProgress(int currentTime, int duration);
    }

    public AudioPlayer(Context context) {
        this.context = context;
        initPlayer();
    }

    /**
     * Builds a MediaPlayer on the music stream with this object registered for every event type;
     * an exception here is only logged.
     */
    private void initPlayer() {
        try {

            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnBufferingUpdateListener(this);
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            player.setOnInfoListener(this);
            player.setOnSeekCompleteListener(this);
            player.setScreenOnWhilePlaying(true);


        } catch (Exception e) {
            Log.e("mediaPlayer", "error", e);
        }
    }

    /**
     * Starts playback and restarts progress reporting. The old task and timer are cancelled first
     * because a cancelled Timer or TimerTask cannot be reused. Returns false only once release has
     * cleared the player.
     */
    public boolean play() {
        if (player != null) {
            player.start();
            if (progressTask != null) {
                progressTask.cancel();
                progressTask = null;
            }
            progressTask = new TimerTask() {
                @Override
                public void run() {
                    reportProgress();
                }
            };
            if (progressTimer != null) {
                progressTimer.cancel();
            }
            progressTimer = new Timer();
            // First tick after 100 ms, then every 500 ms: 100, 600, 1100 ms and so on after play.
            progressTimer.schedule(progressTask, 100, 500);
        }
        return player != null;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * The seek finishes asynchronously and is reported through onSeekComplete2.
     */
    public void seekTo(int msec) {
        if (player != null) {
            player.seekTo(msec);
        }
    }

    public MediaPlayer getPlayer() {
        return player;
    }


    public String getPendingSource() {
        return pendingSource;
    }

    /**
     * Resets the player, sets the path and returns true as soon as asynchronous preparation
     * starts; readiness arrives later as onPrepared2. An IllegalArgument, IllegalState or IO
     * exception is printed and gives false, as does a released player.
     */
    public boolean prepareAsync(String path) {
        this.pendingSource = path;
        try {
            if (player != null) {
                player.reset();
                player.setDataSource(path);
                player.prepareAsync();
                return true;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;

    }

    public String getDataSource() {
        return dataSource;
    }

    /**
     * Same reset-and-load sequence, but it blocks the calling thread until the source is prepared.
     */
    public boolean prepare(String path) {
        dataSource = path;
        try {
            if (player != null) {
                player.reset();
                player.setDataSource(path);
                player.prepare();
                return true;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;

    }

    /**
     * Returns true whenever a player exists, whether or not it was playing.
     */
    public boolean pause() {
        if (player != null) {
            player.pause();
        }
        return player != null;
    }

    /**
     * Order matters: the old MediaPlayer is stopped and released, ticks stop, the listener hears
     * onStopped, and only then a new MediaPlayer is built. The listener stays attached for the
     * next prepare.
     */
    public void stop() {
        if (player != null) {
            player.stop();
            player.release();
        }
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (listener != null) {
            listener.onStopped();
        }
        initPlayer();
    }

    /**
     * Final teardown: with player null, play and pause return false and both prepare methods
     * return false without loading anything.
     */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    public PlayerListener getListener() {
        return listener;
    }

    /**
     * Installing a listener cancels progress ticks; they resume only on the next play.
     */
    public void setListener(PlayerListener listener) {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        this.listener = listener;

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (listener != null) {
            listener.onPrepared2(this);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (listener != null)
            listener.onSeekComplete2(this);
    }


    @Override
    public void onCompletion(MediaPlayer mp) {
        if (listener != null)
            listener.onCompletion2(this);
    }

    /**
     * Returning false marks info events as not handled here.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (listener != null)
            listener.onBuffering(this, percent);
    }

    /**
     * Returning false leaves the error unhandled, so MediaPlayer goes on to call onCompletion,
     * which reaches the listener as onCompletion2.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    /**
     * Runs on the timer thread. Position and duration are read there and posted to the Handler, so
     * the listener gets them on the Handler's thread. The listener is read when the posted
     * runnable runs. Ticks while paused send nothing because of the isPlaying check.
     */
    private void reportProgress() {

        try {
            if (player != null && player.isPlaying()) {
                try {
                    final int position = player.getCurrentPosition();
                    final int duration = player.getDuration();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null)
                                listener.onProgress(position, duration);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    /**
     * Cancels any timer and task still held when the object is collected.
     */
    @Override
    protected void finalize() throws Throwable {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
        super.finalize();
    }

}
