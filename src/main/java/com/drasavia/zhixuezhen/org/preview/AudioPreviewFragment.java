package com.drasavia.zhixuezhen.org.preview;

import android.os.Bundle;
import android.view.View;

import com.drasavia.zhixuezhen.app.preview.AudioPreviewDelegate;
import com.drasavia.zhixuezhen.org.base.BaseFragment;

/**
 * Audio player page whose views and playback are all handled by AudioPreviewDelegate.
 */
public class AudioPreviewFragment extends BaseFragment {
    /**
     * The delegate is given no path provider, unlike the image and video previews.
     */
    private final AudioPreviewDelegate playerDelegate = new AudioPreviewDelegate(this, null);

    public static AudioPreviewFragment newInstance(String url, String time) {
        Bundle args = new Bundle();
        AudioPreviewFragment fragment = new AudioPreviewFragment();
        args.putString("EXTRE_URL", url);
        args.putString("extra_audio_time", time);
        fragment.g(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return playerDelegate.getLayoutId();
    }

    @Override
    public void onViewInflated(View view) {
        this.playerDelegate.setupViews(view);
    }

    /**
     * Each lifecycle override calls super first and then the matching delegate step.
     */
    @Override
    public void T() {
        super.T();
        this.playerDelegate.onDestroyView();
    }

    @Override
    public void U() {
        super.U();
        this.playerDelegate.onStop();
    }

    @Override
    public void V() {
        super.V();
        playerDelegate.stopAll();
    }

    @Override
    public void k() {
        super.k();
        playerDelegate.onStart();

    }

}
