/*
 * Keeps a row of tab labels in step with a ViewPager. setViewPager builds one TextView per adapter
 * page, registers a page listener and sets the starting state. While the pager scrolls, the
 * listener moves the indicator drawn by the inner TabStrip and scrolls the row to follow; when a
 * page is selected, it recolors the labels. Tapping a label sets the pager's current item, which
 * comes back through the same listener.
 */
package com.drasavia.zhixuezhen.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 与ViewPager联动的横向标签栏：标签文字取自 PagerAdapter 的 getPageTitle，
 * 选中标签下方有随页面滑动的指示线，标签超出宽度时可横向滚动。
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private static final int SELECTED_COLOR = 0xffffa42f;
    private static final int NORMAL_COLOR = 0xff666666;

    private final TabStrip tabStrip;
    private ViewPager viewPager;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Filling the viewport stretches the strip to at least the visible width, so a few tabs
        // with weight 1 spread across the whole bar.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Removing the old tabs lets the method run again for a new adapter.
        tabStrip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                tabStrip.addView(createTab(adapter.getPageTitle(i), i),
                        new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            }
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                tabStrip.setOffset(position, positionOffset);
                scrollToTab(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                updateTabColors(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The listener reports nothing for the page already showing, so the indicator and colors
        // for that page are set directly here.
        int current = viewPager.getCurrentItem();
        tabStrip.setOffset(current, 0);
        updateTabColors(current);
    }

    private TextView createTab(CharSequence title, final int position) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int paddingH = dp(12);
        int paddingV = dp(12);
        tab.setPadding(paddingH, paddingV, paddingH, paddingV);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(position);
            }
        });
        return tab;
    }

    private void updateTabColors(int selected) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            ((TextView) tabStrip.getChildAt(i)).setTextColor(i == selected ? SELECTED_COLOR : NORMAL_COLOR);
        }
    }

    /**
     * 让当前标签尽量位于可见区域中间
     */
    private void scrollToTab(int position, float positionOffset) {
        // The target is the tab's left edge plus the share of its width already scrolled through,
        // moved back by half the leftover viewport so the tab sits in the middle. For example,
        // left 300, width 100, offset 0.5 and a view width of 400 give a target of 350 and a
        // scroll to 200. HorizontalScrollView clamps values that fall outside the content.
        View tab = tabStrip.getChildAt(position);
        if (tab == null) {
            return;
        }
        int target = tab.getLeft() + (int) (positionOffset * tab.getWidth());
        scrollTo(target - (getWidth() - tab.getWidth()) / 2, 0);
    }

    private int dp(int value) {
        // Adding 0.5 rounds instead of truncating: 12 dp at density 1.33 is 15.96, which becomes
        // 16 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class TabStrip extends LinearLayout {
        private final Paint indicatorPaint = new Paint();
        /**
         * position and offset mirror the pager's last scroll report and decide where onDraw places
         * the indicator.
         */
        private int position;
        private float offset;

        TabStrip(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            // LinearLayout skips onDraw by default; clearing this flag lets the indicator be
            // drawn.
            setWillNotDraw(false);
            indicatorPaint.setColor(SELECTED_COLOR);
        }

        void setOffset(int position, float offset) {
            this.position = position;
            this.offset = offset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View tab = getChildAt(position);
            if (tab == null) {
                return;
            }
            float left = tab.getLeft();
            float right = tab.getRight();
            View next = getChildAt(position + 1);
            // Between two tabs, both edges move linearly toward the next tab's edges. With tab 0
            // at 0 to 200, tab 1 at 200 to 400 and offset 0.25, the span becomes 50 to 250.
            if (next != null && offset > 0) {
                left += offset * (next.getLeft() - left);
                right += offset * (next.getRight() - right);
            }
            // Insetting a quarter from each side leaves a line half the span wide and 2 dp tall at
            // the bottom; in the example above it runs from 100 to 200.
            float inset = (right - left) / 4;
            canvas.drawRect(left + inset, getHeight() - dp(2), right - inset, getHeight(), indicatorPaint);
        }
    }
}
