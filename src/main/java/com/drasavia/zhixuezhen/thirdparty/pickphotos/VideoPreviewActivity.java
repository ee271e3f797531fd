/*
 * Plays a single video for preview and reports back if the user confirms it. start launches this
 * screen for a result with the path under EXTRA_URL. onLayoutCreated reads that path, then builds
 * and starts a VideoPlayer. The player's confirm listener returns the path under EXTRA_RESULT with
 * RESULT_OK, and its back listener finishes with no result. The lifecycle overrides forward each
 * event to the player once it exists.
 */
package com.drasavia.zhixuezhen.thirdparty.pickphotos;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.drasavia.R;
import com.drasavia.zhixuezhen.base.AbsBaseActivity;
import com.drasavia.zxzijkplayer.listener.OnBackListener;
import com.drasavia.zxzijkplayer.listener.OnConfirmListener;
import com.drasavia.zxzijkplayer.listener.OnLoadCoverListener;
import com.drasavia.zxzijkplayer.widget.VideoPlayer;

public class VideoPreviewActivity extends AbsBaseActivity {

    /**
     * Path taken from EXTRA_URL; it stays null when the intent has no extras, and it is returned
     * unchanged on confirm.
     */
    private String videoUrl;

    private VideoPlayer player;

    public static final String EXTRA_RESULT = "extra_result";

    private static final String EXTRA_URL = "extra_url";

    /**
     * PickPhotosActivity passes REQUEST_VIDEO_PREVIEW here, so a confirmed path reaches its
     * onActivityResult.
     */
    public static void start(int requestCode, Activity activity, String url) {
        Intent intent = new Intent(activity, VideoPreviewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_previwer;
    }


    @Override
    protected void onLayoutCreated(View layoutContainer) {
        // readExtras must run before initPlayer, because setUrl reads videoUrl while the player is
        // being built.
        readExtras();
        initPlayer();
    }

    @Override
    protected boolean isTitleBarVisible() {
        return false;
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.color_black;
    }

    private void readExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            videoUrl = bundle.getString(EXTRA_URL);
        }
    }

    private void initPlayer() {
        // The player autoplays once without looping, and its cover listener loads nothing into the
        // cover view.
        player = new VideoPlayer(this)
                .setPlayerType(2).setLive(false)
                .setOnLoadCoverListener(new OnLoadCoverListener() {
                    @Override
                    public void onLoadCover(ImageView iv) {
                    }
                })
                .setAutoPlay(true).setLooping(false)
                .setUrl(videoUrl)
                .setOnConfirmListener(new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        finishWithResult();
                    }
                })
                .setOnBackListener(new OnBackListener() {
                    @Override
                    public void onBack() {
                        finish();
                    }
                })
                .start();
    }

    /**
     * The key matches PickPhotosActivity.EXTRA_RESULT; that activity reads the string back and
     * wraps it in a one-item list.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_RESULT, videoUrl);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }


    @Override
    public void onPause() {
        super.onPause();
        // The null checks cover lifecycle calls that arrive before onLayoutCreated has built the
        // player.
        if (player != null) player.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null) player.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (player != null) player.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) player.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (player != null) player.onConfigurationChanged(newConfig);
    }

}
