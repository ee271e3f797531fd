package com.drasavia.zxzijkplayer.widget;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;

import com.drasavia.zxzijkplayer.listener.OnBackListener;
import com.drasavia.zxzijkplayer.listener.OnConfirmListener;
import com.drasavia.zxzijkplayer.listener.OnLoadCoverListener;
import com.drasavia.zxzijkplayer.listener.OnThumbnailListener;

/**
 * A full screen player laid over the activity's content, with back and confirm buttons. It
 * plays through PlayerView; the activity forwards its lifecycle calls. Setters return the
 * player so calls can be chained; start shows it.
 */
public class VideoPlayer {

    private final PlayerView player;
    private boolean autoPlay = true;
    private OnConfirmListener confirmListener;

    public VideoPlayer(Activity activity) {
        player = new PlayerView(activity, activity.findViewById(android.R.id.content))
                .hideMenu(true)
                .hideDownload(true);
        player.addAction("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });
    }

    public VideoPlayer setPlayerType(int playerType) {
        player.setPlayerType(playerType);
        return this;
    }

    /**
     * A live stream gets no seek bar or pause controls.
     */
    public VideoPlayer setLive(boolean live) {
        player.setLive(live);
        return this;
    }

    public VideoPlayer setOnLoadCoverListener(final OnLoadCoverListener listener) {
        player.setThumbnailListener(listener == null ? null : new OnThumbnailListener() {
            @Override
            public void onShowThumbnail(ImageView img) {
                listener.onLoadCover(img);
            }
        });
        return this;
    }

    /**
     * Without auto play, start shows the cover and playing begins when it is tapped.
     */
    public VideoPlayer setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public VideoPlayer setLooping(boolean looping) {
        player.setLooping(looping);
        return this;
    }

    public VideoPlayer setUrl(String url) {
        player.setPlaySource(url);
        return this;
    }

    public VideoPlayer setOnConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
        return this;
    }

    public VideoPlayer setOnBackListener(OnBackListener listener) {
        player.setBackListener(listener);
        return this;
    }

    public VideoPlayer start() {
        if (autoPlay) {
            player.startPlay();
        } else {
            player.showCover();
        }
        return this;
    }

    /**
     * Pauses; onResume goes on only if the video was playing.
     */
    public void onPause() {
        player.pause();
    }

    public void onResume() {
        player.resume();
    }

    public void onStop() {
        player.pause();
    }

    public void onDestroy() {
        player.release();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        player.onConfigurationChanged(newConfig);
    }
}
