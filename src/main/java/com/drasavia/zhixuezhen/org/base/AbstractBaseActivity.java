package com.drasavia.zhixuezhen.org.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.ag;
import android.view.View;

import com.drasavia.zhixuezhen.base.CoreFragment;
import com.drasavia.zhixuezhen.base.LazyTabFragment;

// Forwards the fragment callbacks to the lazy-loading helper
public abstract class AbstractBaseActivity extends BaseFragment implements LazyTabFragment.WorkerProvider {
    /**
     * This object fills both constructor slots. The field is built at construction, so every
     * callback forwarded below finds the helper non-null.
     */
    private final LazyTabFragment helper = new LazyTabFragment(this, this);

    protected abstract BaseFragment createBaseActivity();

    @Override
    public void d(@ag Bundle savedInstanceState) {
        super.d(savedInstanceState);
        // The superclass runs first, then the helper. The overrides below keep the same order.
        helper.onCreate();
    }

    @Override
    public int getLayoutId() {
        return helper.getLayoutId();
    }

    @Override
    public void onViewInflated(View rootView) {
        super.onViewInflated(rootView);
        helper.onViewInflated(rootView);
    }

    @Override
    public void h(boolean isVisibleToUser) {
        super.h(isVisibleToUser);
        helper.onVisibilityChanged(isVisibleToUser);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        helper.onLowMemory();
    }

    @Override
    public void l() {
        super.l();
        helper.onDestroy();
    }

    @Override
    public void b(int requestCode, int resultCode, Intent data) {
        // This call only reaches the helper; the superclass version is not called here.
        helper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final CoreFragment provideWorker() {
        return this.createBaseActivity();
    }
}
