/*
 * Shows one image by handing layout and view setup to an app-level ImagePreviewFragment delegate,
 * built with this fragment and a new PathProvider. The delegate also builds the arguments bundle.
 */
package com.drasavia.zhixuezhen.org.preview;

import android.view.View;

import com.drasavia.zhixuezhen.org.base.BaseFragment;
import com.drasavia.zhixuezhen.org.base.PathProvider;

public class ImagePreviewFragment extends BaseFragment {
    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_DOWNLOADABLE = "extra_downloadable";

    private final com.drasavia.zhixuezhen.app.preview.ImagePreviewFragment delegate = new com.drasavia.zhixuezhen.app.preview.ImagePreviewFragment(this, new PathProvider());

    public static ImagePreviewFragment newInstance(String url, boolean downloadable) {
        ImagePreviewFragment fragment = new ImagePreviewFragment();
        // The bundle comes from the delegate's createArguments, so its keys are whatever that
        // method writes.
        fragment.setArguments(com.drasavia.zhixuezhen.app.preview.ImagePreviewFragment.createArguments(url, downloadable));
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
     * Because the field is final, this returns the same delegate instance for the fragment's whole
     * life.
     */
    public com.drasavia.zhixuezhen.app.preview.ImagePreviewFragment getDelegate() {
        return delegate;
    }


}
