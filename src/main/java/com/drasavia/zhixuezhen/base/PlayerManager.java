/*
 * Process-wide holder for one lazily created AudioPlayer that all callers share. Each prepare
 * variant and setListener create the player on first use with the stored context; until then play,
 * pause, stop and seekTo do nothing. Replacing the listener sends onStopped to the previous one,
 * so only one listener receives callbacks.
 */
package com.drasavia.zhixuezhen.base;

import android.content.Context;

public class PlayerManager {

    private static PlayerManager instance;
    protected AudioPlayer player = null;
    private Context context;

    public PlayerManager(Context context) {
        this.context = context;
    }

    /**
     * Keeps the application context, not the caller's; the context passed on later calls is
     * ignored once the instance exists.
     */
    public static PlayerManager getInstance(Context context) {
        synchronized (PlayerManager.class) {
            if (instance == null) {
                instance = new PlayerManager(context.getApplicationContext());
            }
        }
        return instance;
    }

    public void prepare(String path) {
        if (player == null) {
            player = new AudioPlayer(context);
        }
        player.prepareAsync(path);
    }

    /**
     * A non-null resolver maps the path before asynchronous preparation; a null one leaves it
     * unchanged.
     */
    public void prepareWithResolver(String path, PathResolver resolver) {
        if (player == null) {
            player = new AudioPlayer(context);
        }
        if (resolver != null) {
            path = resolver.resolvePath(path);
        }
        player.prepareAsync(path);
    }

    public void prepareSync(String path) {
        if (player == null) {
            player = new AudioPlayer(context);
        }
        player.prepare(path);
    }

    /**
     * Does the same as prepareSync: a blocking prepare on the shared player.
     */
    public void prepareSyncFallback(String path) {
        if (player == null) {
            player = new AudioPlayer(context);
        }
        player.prepare(path);
    }

    public interface PathResolver {
        String resolvePath(String path);
    }

    /**
     * The old listener hears onStopped only if it differs from the new one.
     * AudioPlayer.setListener then also cancels progress ticks until the next play.
     */
    public void setListener(AudioPlayer.PlayerListener listener) {
        if (player == null) {
            player = new AudioPlayer(context);
        }
        if (player.getListener() != null && player.getListener() != listener) {
            player.getListener().onStopped();
        }
        player.setListener(listener);
    }

    public AudioPlayer getPlayer() {
        return player;
    }

    public void play() {
        if (player != null) {
            player.play();
        }
    }

    public void stop() {
        if (player != null) {
            player.stop();
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public boolean isPlaying() {
        // Reports false until a player has been created.
        return player != null ? player.isPlaying() : false;
    }

    public void seekTo(int msec) {
        if (player != null) {
            player.seekTo(msec);
        }
    }
}
