/*
 * Drives a pager of per-media preview fragments inside a host fragment. The host calls initViews
 * with its inflated view, optionally setListener, then setMedia to build and attach the adapter,
 * then setCurrentPage. setMedia or setCurrentPage before initViews fails on a null pager. A text
 * indicator shows the one-based page over the item count and is refreshed on each selection. A
 * listener set before setMedia supplies the adapter and hears page selections; without one, the
 * plain MediaPagerAdapter is used.
 */
package com.drasavia.zhixuezhen.org.preview;

import android.content.res.Configuration;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drasavia.zhixuezhen.module.h5.MediaBean;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.base.BaseFragment;
import com.drasavia.zhixuezhen.thirdparty.LazyViewPager;

import java.util.List;

public class MediaPreviewController {

    // 不用 weak reference
    private final BaseFragment host;
    private LazyViewPager viewPager;
    private TextView indicator;
    private MediaPagerAdapter adapter;
    private Listener listener;

    public MediaPreviewController(BaseFragment fragment) {
        host = fragment;
    }

    /**
     * This only reapplies the host's status bar and releases nothing held here.
     */
    public void onDestroy() {
        host.applyStatusBar();
    }

    public void initViews(View view) {
        viewPager = (LazyViewPager) view.findViewById(R.id.hacky_viewpager);
        indicator = (TextView) view.findViewById(R.id.indicator);
    }

    public void onOrientationChanged(Configuration newConfig) {
        // In landscape the touch listener returns true, consuming touches so the pager cannot be
        // swiped. Otherwise it returns false and touches reach the pager. Before initViews,
        // nothing changes.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (viewPager != null) {
                viewPager.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        return true;
                    }
                });
            }
        } else if (viewPager != null) {
            viewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return false;
                }
            });
        }
    }

    public void setMedia(List<MediaBean> mediaList) {
        // A one-item list hides the indicator, and nothing here shows it again. A null list leaves
        // the indicator alone and yields a pager with zero pages.
        if (mediaList != null && mediaList.size() == 1) {
            indicator.setVisibility(View.GONE);
        }

        // The listener is read once here. getActivity must be non-null, so the host has to be
        // attached to an activity.
        if (listener == null) {
            adapter = new MediaPagerAdapter(getActivity().getSupportFragmentManager(), mediaList);
        } else {
            adapter = listener.createAdapter(getActivity().getSupportFragmentManager(), mediaList);
        }
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (listener != null) {
                    listener.onPageSelected(position);
                }
                updateIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }
        });
    }

    public void setCurrentPage(int index) {
        // This needs setMedia to have run first, since updateIndicator reads the count from the
        // pager's adapter.
        viewPager.setCurrentItem(index);
        updateIndicator(index);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private void updateIndicator(int index) {
        // The position is zero-based, so the first of three pages is formatted with 1 and 3.
        CharSequence text = getText(R.string.viewpager_indicator, index + 1, viewPager.getAdapter().getCount());
        indicator.setText(text);
    }

    private CharSequence getText(int resId, Object... formatArgs) {
        return host.getString(resId, formatArgs);
    }

    private FragmentActivity getActivity() {
        return host.getActivity();
    }


    public int getLayoutId() {
        return R.layout.fragment_media_previewer;
    }

    public int getBackgroundColor() {
        return R.color.color_black;
    }


    public interface Listener {

        void onPageSelected(int position);

        MediaPagerAdapter createAdapter(FragmentManager fm, List<MediaBean> beans);

    }

    public static class MediaPagerAdapter extends FragmentStatePagerAdapter {
        private List<MediaBean> items;

        public MediaPagerAdapter(FragmentManager fm, List<MediaBean> items) {
            super(fm);
            this.items = items;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only accepted fragments, video or audio here, reach super.destroyItem. Others, such
            // as image previews, are not removed by the adapter when paged away.
            if (isAcceptedItem(object)) {
                super.destroyItem(container, position, object);
            }
        }

        protected boolean isAcceptedItem(Object object) {
            return object instanceof VideoPreviewFragment || object instanceof AudioPreviewFragment;
        }

        @Override
        public Fragment getItem(int position) {
            return createFragment(getItems().get(position));
        }

        /**
         * Type 3 gives a video page, downloadable only when getNoDownLoad is 0. Type 2 gives an
         * audio page with url and time. Type 1 and any other value give an image page,
         * downloadable unless isHideSaveDialog is true, so type 7 becomes an image.
         */
        public Fragment createFragment(MediaBean bean) {
            int type = bean.getMediaType();

            String audioUrl = bean.getUrl();
            String thumbNailUrl = bean.getOptionalUrl();
            String audioTime = bean.getTime();
            boolean downloadable = !bean.isHideSaveDialog();
            int noDownLoad = bean.getNoDownLoad();

            switch (type) {
                case 3:
                    return VideoPreviewFragment.newInstance(audioUrl, thumbNailUrl, noDownLoad == 0);
                case 1:
                    return ImagePreviewFragment.newInstance(audioUrl, downloadable);
                case 2:
                    return AudioPreviewFragment.newInstance(audioUrl, audioTime);
                default:
                    return ImagePreviewFragment.newInstance(audioUrl, downloadable);

            }
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        public List<MediaBean> getItems() {
            return items;
        }


    }
}
