/*
 * Shows a two-page guide in a ViewPager and leaves for MainActivity after the last page is tapped.
 * loadAdAndEnter inflates one view per entry of GUIDE_LAYOUTS once and hands that list to
 * GuidePagerAdapter, which adds and removes those same instances instead of creating pages per
 * position. A tap on a page view moves from page 0 to page 1. A tap on page 1 starts MainActivity
 * with clear-top, finishes this screen and fades out. A click listener on the pager itself does
 * the same, but waits 500 ms before leaving.
 */
package com.drasavia.zhixuezhen.org.activity;

import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.base.BaseActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class WelcomeGuideActivity extends BaseActivity {

    /**
     * Array order is page order; the click handlers act only on indexes 0 and 1.
     */
    private static final int[] GUIDE_LAYOUTS = new int[]{R.layout.guide_view1, R.layout.guide_view2};

    /**
     * Filled once in loadAdAndEnter and kept for the activity's life; the adapter reuses these
     * exact views.
     */
    private List<View> guideViews;

    @BindView(R.id.view_pager)
    ViewPager viewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome_guide;
    }

    @Override
    protected void onLayoutCreated(View view) {
        // Binding must happen before loadAdAndEnter, which dereferences viewPager right away.
        ButterKnife.bind(this);
        loadAdAndEnter();
    }

    @Override
    protected boolean isTitleBarVisible() {
        return false;
    }

    private void loadAdAndEnter() {

        guideViews = new ArrayList<>();
        for (int i = 0; i < GUIDE_LAYOUTS.length; i++) {
            // Inflated with a null root, so the views are attached later by the adapter's addView
            // rather than here.
            View guide = LayoutInflater.from(this).inflate(GUIDE_LAYOUTS[i], null);
            guideViews.add(guide);
        }

        final GuidePagerAdapter adapter = new GuidePagerAdapter(guideViews);
        viewPager.setAdapter(adapter);
        viewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Page 0 advances to page 1, page 1 leaves after a delay, and any other index is
                // ignored.
                int current = viewPager.getCurrentItem();
                if (current == 0) {
                    try {
                        // Writes 1 into mCurItem by reflection before the refresh; any exception
                        // is printed and ignored, and notifyDataSetChanged and setCurrentItem
                        // still run.
                        Field field = viewPager.getClass().getField("mCurItem");
                        field.setAccessible(true);
                        field.setInt(viewPager, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    adapter.notifyDataSetChanged();
                    viewPager.setCurrentItem(1);
                } else if (current == 1) {
                    // The Handler is created on the UI thread, so the Runnable runs on the main
                    // looper about 500 ms later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startActivityAndClearTop(MainActivity.class);
                            finish();
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    }, 500);

                }
            }
        });

    }


    private class GuidePagerAdapter extends PagerAdapter {

        private List<View> views;

        public GuidePagerAdapter(List<View> views) {
            this.views = views;
        }


        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return views != null ? views.size() : 0;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public boolean isViewFromObject(View v, Object obj) {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return v == ((View) obj);
        }

        @Override
        public Object instantiateItem(final ViewGroup viewGroup, final int position) {
            ((ViewPager) viewGroup).addView(views.get(position), 0);
            // The listener is attached again each time the page is instantiated, replacing any
            // earlier one on the same view.
            View view = views.get(position);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the pager's current item at click time rather than using the captured
                    // position.
                    int current = ((ViewPager) viewGroup).getCurrentItem();
                    if (current == 0) {
                        ((ViewPager) viewGroup).setCurrentItem(1);
                    } else if (current == 1) {
                        startActivityAndClearTop(MainActivity.class);
                        // finish follows the start so this screen leaves the stack, and
                        // overridePendingTransition comes right after both so the fade applies to
                        // this switch.
                        finish();
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                }
            });
            return views.get(position);
        }
    }
}
