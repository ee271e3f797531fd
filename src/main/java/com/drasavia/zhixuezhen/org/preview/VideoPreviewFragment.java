/*
 * Plays one video by forwarding layout, view setup, lifecycle, configuration and hidden-state
 * changes to an app-level VideoPreviewFragment delegate, built with this fragment and a
 * PathProvider. Of the two factories, one takes the downloadable flag and the other derives it
 * from the delegate's isDownloadable check on the video url.
 */
package com.drasavia.zhixuezhen.org.preview;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.drasavia.zhixuezhen.org.base.BaseFragment;
import com.drasavia.zhixuezhen.org.base.PathProvider;

/**
 * 视频播放
 */
public class VideoPreviewFragment extends BaseFragment {

    private final com.drasavia.zhixuezhen.app.preview.VideoPreviewFragment delegate
            = new com.drasavia.zhixuezhen.app.preview.VideoPreviewFragment(this, new PathProvider());

    public static Bundle buildArguments(String videoUrl, String thumbUrl) {
        // This builds the bundle through the delegate's createArguments, whereas newInstance
        // writes its own literal keys, so the two bundles come from separate code.
        return com.drasavia.zhixuezhen.app.preview.VideoPreviewFragment.createArguments(videoUrl, thumbUrl);
    }

    public static VideoPreviewFragment newInstance(String videoUrl, String thumbUrl) {
        return newInstance(videoUrl, thumbUrl, com.drasavia.zhixuezhen.app.preview.VideoPreviewFragment.isDownloadable(videoUrl));
    }

    public static VideoPreviewFragment newInstance(String videoUrl, String thumbUrl, boolean downloadable) {
        Bundle arguments = new Bundle();
        arguments.putString("video_url", videoUrl);
        arguments.putString("thumbnail_url", thumbUrl);
        // MediaPagerAdapter sets this flag from getNoDownLoad being 0.
        arguments.putBoolean("downloadable", downloadable);
        VideoPreviewFragment fragment = new VideoPreviewFragment();
        fragment.setArguments(arguments);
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

    @Override
    public void onPause() {
        super.onPause();
        delegate.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        delegate.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
        delegate.onStart();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        delegate.stopAll();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The delegate reacts only after the base fragment has handled the change.
        delegate.onConfigurationChanged(newConfig);
    }

    @Override
    public void onHiddenChanged(boolean visible) {
        // The flag from a hide or show change goes straight to setLandscape.
        delegate.setLandscape(visible);
    }

}
