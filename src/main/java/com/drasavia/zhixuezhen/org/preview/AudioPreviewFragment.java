/*
 * Plays audio in a fragment by forwarding layout, view setup and lifecycle events to an app-level
 * AudioPreviewFragment delegate, built with this fragment and a null second argument. Resume
 * starts the delegate, pause and stop both call its onStop, and destroy calls stopAll.
 */
package com.drasavia.zhixuezhen.org.preview;

import android.os.Bundle;
import android.view.View;

import com.drasavia.zhixuezhen.org.base.BaseFragment;

public class AudioPreviewFragment extends BaseFragment {
    private final com.drasavia.zhixuezhen.app.preview.AudioPreviewFragment playerDelegate = new com.drasavia.zhixuezhen.app.preview.AudioPreviewFragment(this, null);

    public static AudioPreviewFragment newInstance(String url, String time) {
        Bundle args = new Bundle();
        AudioPreviewFragment fragment = new AudioPreviewFragment();
        // The argument keys are literal strings rather than shared constants, so they must match
        // by spelling whatever reads this bundle.
        args.putString("EXTRE_URL", url);
        args.putString("extra_audio_time", time);
        fragment.setArguments(args);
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

    @Override
    public void onResume() {
        super.onResume();
        this.playerDelegate.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.playerDelegate.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        playerDelegate.stopAll();
    }

    @Override
    public void onStop() {
        super.onStop();
        playerDelegate.onStop();

    }

}
