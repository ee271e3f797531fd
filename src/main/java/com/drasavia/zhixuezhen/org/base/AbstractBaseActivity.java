/*
 * Subclasses supply only the worker fragment via createBaseActivity; the LazyTabFragment helper
 * fed by this class also decides the layout id and receives the root view, visibility changes, low
 * memory, teardown and activity results.
 */
package com.drasavia.zhixuezhen.org.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.drasavia.zhixuezhen.base.LazyTabFragment;

// Forwards the fragment callbacks to the lazy-loading helper
public abstract class AbstractBaseActivity extends BaseFragment implements LazyTabFragment.WorkerProvider {
    /**
     * Built during construction with this fragment as both arguments, so it exists before any
     * callback below runs.
     */
    private final LazyTabFragment helper = new LazyTabFragment(this, this);

    protected abstract BaseFragment createBaseActivity();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Each override calls super before the helper so the base fragment's own handling finishes
        // first.
        super.onActivityCreated(savedInstanceState);
        helper.onCreate();
    }

    @Override
    public int getLayoutId() {
        return helper.getLayoutId();
    }

    @Override
    public void onViewInflated(View rootView) {
        super.onViewInflated(rootView);
        helper.setupViews(rootView);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        helper.ensureWorker(isVisibleToUser);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        helper.onLowMemory();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        helper.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        helper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final BaseFragment provideWorker() {
        return this.createBaseActivity();
    }
}
