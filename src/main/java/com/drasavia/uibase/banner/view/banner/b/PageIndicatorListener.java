/*
 * Keeps a row of indicator images in step with a ViewPager. When a page is selected, its indicator
 * gets the second image resource and every other indicator gets the first. Each paging callback is
 * then passed on to an optional listener set through setPageChangeListener.
 */
package com.drasavia.uibase.banner.view.banner.b;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import java.util.ArrayList;

public class PageIndicatorListener implements ViewPager.OnPageChangeListener {

    private ArrayList<ImageView> indicators;
    private int[] imageResId;
    /**
     * Optional downstream listener; while it is null, callbacks stop here.
     */
    private ViewPager.OnPageChangeListener listenerl;

    public PageIndicatorListener(ArrayList<ImageView> indicators, int[] imageResId) {
        this.indicators = indicators;
        this.imageResId = imageResId;
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        if (null != listenerl) {
            listenerl.onPageScrollStateChanged(i);
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
        if (null != listenerl) {
            listenerl.onPageScrolled(i, v, i1);
        }
    }

    @Override
    public void onPageSelected(int i) {
        // Expects at least as many indicators as pages, and two ids in imageResId: index 0 for
        // unselected, index 1 for selected.
        for (int i2 = 0; i2 < indicators.size(); i2++) {
            indicators.get(i).setImageResource(imageResId[1]);
            if (i != i2) {
                indicators.get(i2).setImageResource(imageResId[0]);
            }
        }

        if (null != listenerl) {
            listenerl.onPageSelected(i);
        }
    }

    public void setPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listenerl = listener;
    }
}
