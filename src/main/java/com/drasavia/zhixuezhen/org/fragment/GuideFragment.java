/*
 * Shows two guide pages as a full-screen, transparent dialog and moves through them on taps.
 * Tapping the first page goes to the second, and tapping the second closes the dialog.
 * onCreateView binds viewPager through ButterKnife before setupViewPager uses it. setupViewPager
 * inflates each page once and hands the same list to GuidePagerAdapter, which adds and removes
 * those exact views as the pager asks. onDestroyView releases the binding.
 */
package com.drasavia.zhixuezhen.org.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.drasavia.zhixuezhen.org.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class GuideFragment extends DialogFragment {
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    /**
     * Set in onCreateView and used in onDestroyView; a second unbind on the same binding throws
     * IllegalStateException.
     */
    Unbinder unbinder;

    /**
     * Array order is page order. The click handlers only know positions 0 and 1, so extra layouts
     * would get pages but no tap behaviour.
     */
    private static final int[] guideLayouts={R.layout.guide_view1,R.layout.guide_view2};
    /**
     * Rebuilt on every setupViewPager call and shared by reference with the adapter, which reads
     * pages from it by position.
     */
    private List<View> guideViews;


    public static GuideFragment newInstance() {
        Bundle args = new Bundle();
        GuideFragment fragment = new GuideFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置 style
        int style = 2, theme = android.R.style.Theme_Dialog;
        // setStyle has to run here, before the dialog is built. Style 2 is passed together with
        // the platform dialog theme.
        setStyle(style, theme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide_org, container, false);
        // Binding must come before setupViewPager, because that method calls methods on viewPager.
        unbinder = ButterKnife.bind(this, view);
        setupViewPager();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A colour value of 0 has zero alpha, so the window background is fully transparent.
        // MATCH_PARENT in both directions then stretches the dialog over the whole screen.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the viewPager reference held by the binding.
        unbinder.unbind();
    }

    private void setupViewPager() {
        guideViews = new ArrayList<>();
        for (int i = 0; i < guideLayouts.length; i++) {
            // Inflated with no parent; the pager attaches each view later, in instantiateItem.
            View  view = LayoutInflater.from(getActivity()).inflate(guideLayouts[i], null);
            guideViews.add(view);
        }
        GuideFragment.GuidePagerAdapter pagerAdapter = new GuideFragment.GuidePagerAdapter(guideViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = viewPager.getCurrentItem();
                if (position == 0) {
                    try {
                        // Any exception from looking up or writing the field is only printed. The
                        // notifyDataSetChanged and setCurrentItem(1) calls below still run.
                        Field field = viewPager.getClass().getField("mCurItem");
                        field.setAccessible(true);
                        field.setInt(viewPager, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    pagerAdapter.notifyDataSetChanged();
                    viewPager.setCurrentItem(1);
                } else if (position == 1) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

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
            // A null list yields zero pages rather than throwing.
            if (views != null)
                return views.size();
            return 0;
        }

        /**
         * Removes the view stored at pos, which is the same object that instantiateItem returned
         * for that position.
         */
        @Override
        public void destroyItem(ViewGroup container, int pos, Object object) {
            ((ViewPager) container).removeView(views.get(pos));
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        /**
         * Each page is added at child index 0, and its click listener is replaced every time the
         * pager instantiates it again.
         */
        @Override
        public Object instantiateItem(final ViewGroup container, int pos) {
            ((ViewPager) container).addView(views.get(pos), 0);
            views.get(pos).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the pager's position at tap time: 0 moves to page 1, 1 dismisses the
                    // dialog, and any other position does nothing.
                    int position = ((ViewPager) container).getCurrentItem();
                    if (position == 0) {
                        ((ViewPager) container).setCurrentItem(1);
                    } else if (position == 1) {
                        GuideFragment.this.dismiss();
                    }
                }
            });
            // Returns the view itself, which the identity check in isViewFromObject(View, Object) depends on.
            return views.get(pos);
        }
    }
}
