package com.drasavia.zhixuezhen.org.preview;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.drasavia.zhixuezhen.app.preview.VideoPreviewDelegate;
import com.drasavia.zhixuezhen.org.base.BaseFragment;
import com.drasavia.zhixuezhen.org.base.PathProvider;

/**
 * 视频播放
 */
public class VideoPreviewFragment extends BaseFragment {

    private final VideoPreviewDelegate delegate
            = new VideoPreviewDelegate(this, new PathProvider());

    /**
     * Arguments built by the delegate. newInstance writes its own keys instead.
     */
    public static Bundle buildArguments(String videoUrl, String thumbUrl) {
        return VideoPreviewDelegate.createArguments(videoUrl, thumbUrl);
    }

    public static VideoPreviewFragment newInstance(String videoUrl, String thumbUrl) {
        // Without an explicit flag, VideoPreviewDelegate decides download permission from the URL.
        return newInstance(videoUrl, thumbUrl, VideoPreviewDelegate.isDownloadable(videoUrl));
    }

    public static VideoPreviewFragment newInstance(String videoUrl, String thumbUrl, boolean downloadable) {
        Bundle arguments = new Bundle();
        arguments.putString("video_url", videoUrl);
        arguments.putString("thumbnail_url", thumbUrl);
        arguments.putBoolean("downloadable", downloadable);
        VideoPreviewFragment fragment = new VideoPreviewFragment();
        fragment.g(arguments);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return delegate.getLayoutId();
    }

    @Override
    public void onViewInflated(View view) {
        delegate.setupViews(view);
    }

    /**
     * Lifecycle overrides call super first and then the matching delegate step.
     */
    @Override
    public void U() {
        super.U();
        delegate.onStop();
    }

    @Override
    public void T() {
        super.T();
        delegate.onDestroyView();
    }

    @Override
    public void k() {
        super.k();
        delegate.onStart();

    }

    @Override
    public void V() {
        super.V();
        delegate.stopAll();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Here super runs before the delegate, the reverse of MediaPreviewFragment's order.
        super.onConfigurationChanged(newConfig);
        delegate.onConfigurationChanged(newConfig);
    }

    @Override
    public void d(boolean visible) {
        // Passes the flag straight to setLandscape without calling super.
        delegate.setLandscape(visible);
    }

}
