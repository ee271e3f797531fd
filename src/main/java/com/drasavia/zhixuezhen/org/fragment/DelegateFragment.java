/*
 * Delegates a screen to an AudioRecordPresenter, which supplies the layout id and receives the
 * inflated view; the presenter's onStop runs on both pause and stop, and its stopAll runs on
 * destroy.
 */
package com.drasavia.zhixuezhen.org.fragment;

import android.view.View;

import com.drasavia.zhixuezhen.base.AudioRecordPresenter;
import com.drasavia.zhixuezhen.org.base.BaseFragment;
import com.drasavia.zhixuezhen.org.base.PathProvider;

public class DelegateFragment extends BaseFragment{
    private final AudioRecordPresenter delegate = new AudioRecordPresenter(this, new PathProvider(), null);

    @Override
    public int getLayoutId() {
        return delegate.getLayoutId();
    }

    @Override
    public void onViewInflated(View view) {
        super.onViewInflated(view);
        delegate.setupViews(view);
    }

    @Override
    public void onStop() {
        super.onStop();
        delegate.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Calling onStop here as well means the presenter's stop path already runs when the
        // fragment is paused.
        delegate.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        delegate.stopAll();
    }
}
