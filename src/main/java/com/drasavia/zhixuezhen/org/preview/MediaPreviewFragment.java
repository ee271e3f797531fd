/*
 * Shows a full-screen media pager built from arguments. buildArguments stores a media list and a
 * start index. onViewInflated reads them back, wires the shared MediaPreviewController with an
 * adapter that also accepts video fragments, and opens the start page. Layout and status bar
 * colour come from the controller, and destroy clears Glide's memory cache.
 */
package com.drasavia.zhixuezhen.org.preview;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.bumptech.glide.Glide;
import com.drasavia.zhixuezhen.module.h5.MediaBean;
import com.drasavia.zhixuezhen.org.base.BaseFragment;

import java.io.Serializable;
import java.util.List;

/**
 * 媒体播放
 */
public class MediaPreviewFragment extends BaseFragment {

    private static final String EXTRA_BEANS = "extra_beans";
    private static final String EXTRA_INDEX = "extra_index";

    private final MediaPreviewController controller = new MediaPreviewController(this);

    private List<MediaBean> beans;
    private int index;

    public static MediaPreviewFragment newInstance(List<MediaBean> mediaList, int index) {
        MediaPreviewFragment fragment = new MediaPreviewFragment();
        fragment.setArguments(buildArguments(mediaList, index));
        return fragment;
    }

    public static Bundle buildArguments(List<? extends MediaBean> mediaList, int index) {
        Bundle arguments = new Bundle();
        // The cast throws ClassCastException unless the list implementation is Serializable, as
        // ArrayList is.
        arguments.putSerializable(EXTRA_BEANS, (Serializable) mediaList);
        arguments.putInt(EXTRA_INDEX, index);
        return arguments;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        controller.onDestroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Glide needs a context here, which is still available because the fragment is not yet
        // detached in onDestroy.
        Glide.get(getContext()).clearMemory();
    }

    @Override
    public int getLayoutId() {
        return controller.getLayoutId();
    }

    @Override
    public void onViewInflated(View view) {
        super.onViewInflated(view);
        beans = (List<MediaBean>) getArguments().getSerializable(EXTRA_BEANS);
        // Only a negative index is clamped, so -2 becomes 0, while an index past the end is passed
        // on unchanged.
        index = Math.max(0, getArguments().getInt(EXTRA_INDEX));
        controller.initViews(view);
        // The listener must be set before setMedia, because setMedia asks it for the adapter.
        controller.setListener(new MediaPreviewController.Listener() {
            @Override
            public void onPageSelected(int position) {
                // nothing
            }

            @Override
            public MediaPreviewController.MediaPagerAdapter createAdapter(FragmentManager fm, List<MediaBean> beans) {
                return new ExtendedMediaPagerAdapter(fm, beans);
            }
        });
        controller.setMedia(beans);
        controller.setCurrentPage(index);
    }

    @Override
    public int getStatusBarColor() {
        return controller.getBackgroundColor();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The controller updates the pager's touch handling before the base class sees the change.
        controller.onOrientationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    private static class ExtendedMediaPagerAdapter extends MediaPreviewController.MediaPagerAdapter {

        public ExtendedMediaPagerAdapter(FragmentManager fm, List<MediaBean> items) {
            super(fm, items);
        }

        @Override
        protected boolean isAcceptedItem(Object object) {
            // Accepts whatever the base adapter accepts, plus any VideoPreviewFragment.
            return super.isAcceptedItem(object) || (object instanceof VideoPreviewFragment);
        }
    }
}
