/*
 * Presenter for a tab fragment that defers its real content until ensureWorker(true) is called.
 * That content is a worker fragment supplied by WorkerProvider. The worker is dropped again on
 * stopAll, or on a low-memory callback while the tab is hidden from the user. It is added to the
 * host's child fragment manager under the tag "worker", so after recreation ensureWorker adopts
 * the restored fragment instead of creating a second one. onCreate registers for component
 * callbacks and onDestroy unregisters them, so the two calls must be paired.
 */
package com.drasavia.zhixuezhen.base;

import android.content.ComponentCallbacks;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.drasavia.res.IdRes;
import com.drasavia.res.LayoutRes;

public class LazyTabFragment extends BaseFragmentPresenter implements ComponentCallbacks {
    private BaseFragment worker;
    private final WorkerProvider workerProvider;

    public LazyTabFragment(BaseFragment fragment, WorkerProvider workerProvider) {
        super(fragment);
        this.workerProvider = workerProvider;
    }

    /**
     * Called from the host's onActivityCreated. Replays the current visibility so that a visible
     * tab gets its worker, and listens for low-memory callbacks until onDestroy.
     */
    public void onCreate() {
        getFragment().setUserVisibleHint(getFragment().getUserVisibleHint());
        getActivity().registerComponentCallbacks(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterComponentCallbacks(this);
    }

    @Override
    public void setupViews(View view) {

    }

    @Override
    public void stopAll() {
        super.stopAll();
        removeWorker();
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.fragment_lazy_tab;
    }


    /**
     * Results go to the worker when one is held, otherwise to the base handling; false is returned
     * in both cases.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (worker != null) {
            worker.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onLowMemory() {
        // Skips the release unless the host is attached, has a host object, and both its parent
        // and child fragment managers exist and are not destroyed.
        if (isHostAdded() && getActivity() != null && getHostData() != null && getChildFragmentManager() != null && !getChildFragmentManager().isDestroyed() && getSupportFragmentManager() != null && !getSupportFragmentManager().isDestroyed()) {
            detachIfHidden();
        }
    }

    /**
     * under memory, release workers if hidden
     */
    protected void detachIfHidden() {
        if (!getFragment().getUserVisibleHint()) {
            removeWorker();
        }
    }

    /**
     * Uses commitAllowingStateLoss so removal still goes through after state has been saved. A
     * worker that is held but not added is kept, and so is the field.
     */
    protected void removeWorker() {
        if (worker != null && worker.isAdded()) {
            getChildFragmentManager().beginTransaction().remove(worker).commitAllowingStateLoss();
            worker = null;
        }
    }

    public interface WorkerProvider {
        BaseFragment provideWorker();
    }

    public Object getHostData() {
        return getFragment().getHost();
    }

    public boolean isHostAdded() {
        return getFragment().isAdded();
    }

    /**
     * Does nothing without an activity, when ensure is false, or when a worker is already held.
     * Otherwise it first adopts a fragment found under the "worker" tag. Only when there is none
     * does it ask the provider and add the new fragment to the container. A null from the provider
     * leaves the tab empty.
     */
    public void ensureWorker(boolean ensure) {
        if (getActivity() == null) return;
        if (ensure && this.worker == null) {
            BaseFragment worker = (BaseFragment) getChildFragmentManager().findFragmentByTag("worker");
            if (worker == null) {

                this.worker = workerProvider.provideWorker();
                if (this.worker != null) {
                    getChildFragmentManager().beginTransaction().add(IdRes.container, this.worker, "worker").commitAllowingStateLoss();
                }
            } else {
                this.worker = worker;
            }
        }
    }

    /**
     * Returns the manager that holds the host fragment, as opposed to the host's child manager
     * below.
     */
    public FragmentManager getSupportFragmentManager() {
        return getFragment().getFragmentManager();
    }

    public FragmentManager getChildFragmentManager() {
        return getFragment().getChildFragmentManager();
    }
}
