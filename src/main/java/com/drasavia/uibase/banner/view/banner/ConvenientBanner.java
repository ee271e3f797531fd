/*
 * Shows pages from a BannerPagerAdapter in a DirectionViewpager with a row of indicator dots laid
 * over it, and can flip pages on a timer. The adapter owns the page-to-data mapping; every
 * position the pager reports is turned into a data position with toRealPosition before it reaches
 * the indicator listener. Automatic turning is one self-reposting Runnable, and the touch and
 * attach callbacks cancel or repost it so that at most one copy stays pending. setAdapter should
 * come before setPageIndicator, because the indicator uses the adapter to pick the selected dot.
 */
package com.drasavia.uibase.banner.view.banner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drasavia.uibase.banner.view.banner.adapter.BannerPagerAdapter;
import com.drasavia.uibase.banner.view.banner.b.PageIndicatorListener;
import com.drasavia.uibase.banner.view.viewpager.DirectionViewpager;

import java.util.ArrayList;

/**
 * 轮播图：可设置方向、循环、自动翻页和页面指示器。按下时暂停翻页，松开后继续。
 */
public class ConvenientBanner extends FrameLayout {

    /**
     * Mapped in setOrientation to the DirectionViewpager constants.
     */
    public enum Orientation {
        HORIZONTAL, VERTICAL
    }

    /**
     * 指示器的对齐方式
     */
    public enum Gravity {
        TOP(android.view.Gravity.TOP),
        BOTTOM(android.view.Gravity.BOTTOM),
        LEFT(android.view.Gravity.LEFT),
        RIGHT(android.view.Gravity.RIGHT),
        CENTER_HORIZONTAL(android.view.Gravity.CENTER_HORIZONTAL);

        /**
         * The android.view.Gravity bits for this choice; setPageIndicatorAlign ORs two of them.
         */
        private final int value;

        Gravity(int value) {
            this.value = value;
        }
    }

    private final DirectionViewpager viewPager;
    private final LinearLayout indicatorContainer;
    /**
     * One ImageView per dot, in order; filled by setPageIndicator and shared with the
     * PageIndicatorListener.
     */
    private final ArrayList<ImageView> indicators = new ArrayList<>();
    /**
     * Null until setPageIndicator runs, so page changes are ignored until then.
     */
    private PageIndicatorListener indicatorListener;
    private BannerPagerAdapter adapter;
    /**
     * Kept so that an adapter set later still gets the loop setting.
     */
    private boolean canLoop;
    /**
     * True between startTurning and stopTurning; touch and attach handlers use it to decide
     * whether to resume.
     */
    private boolean turning;
    private long turningInterval;

    /**
     * Posts itself again on every run, so each start path removes pending copies first to keep one
     * chain.
     */
    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            // With zero or one page there is nothing to flip, but the task still reposts below.
            if (adapter != null && adapter.getCount() > 1) {
                int next = viewPager.getCurrentItem() + 1;
                // The page after the last wraps to 0. Example: 4 items looping gives 1200 pages,
                // and from 1199 the next 1200 becomes 0; without looping, from page 3 it goes back
                // to 0.
                viewPager.setCurrentItem(next < adapter.getCount() ? next : 0, true);
            }
            postDelayed(this, turningInterval);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new DirectionViewpager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorContainer = new LinearLayout(context);
        indicatorContainer.setOrientation(LinearLayout.HORIZONTAL);
        // 8dp converted to pixels, e.g. 16px at density 2.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        indicatorContainer.setPadding(padding, padding, padding, padding);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Default place of the dots; setPageIndicatorAlign changes it.
        indicatorParams.gravity = android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL;
        addView(indicatorContainer, indicatorParams);

        // 指示器按数据位置更新
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (indicatorListener != null) {
                    // Passes the data position, so dots follow the data and not the enlarged page
                    // count.
                    indicatorListener.onPageScrolled(toRealPosition(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (indicatorListener != null && !indicators.isEmpty()) {
                    // The modulo keeps the index inside the dot list when it is shorter than the
                    // data, e.g. data position 4 with 3 dots selects dot 1.
                    indicatorListener.onPageSelected(toRealPosition(position) % indicators.size());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (indicatorListener != null) {
                    indicatorListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public void setAdapter(BannerPagerAdapter adapter) {
        this.adapter = adapter;
        // The loop setting must reach the adapter before the pager reads its count.
        adapter.setCanLoop(canLoop);
        viewPager.setAdapter(adapter);
        // Jumps without animation to the middle of the enlarged range, or to 0 when not looping.
        viewPager.setCurrentItem(adapter.getStartPosition(), false);
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        if (adapter != null) {
            adapter.setCanLoop(canLoop);
            // The page count changes with looping, so the pager must reload before moving to the
            // new start position.
            adapter.notifyDataSetChanged();
            viewPager.setCurrentItem(adapter.getStartPosition(), false);
        }
    }

    public void setOrientation(Orientation orientation) {
        viewPager.setOrientation(orientation == Orientation.VERTICAL
                ? DirectionViewpager.VERTICAL : DirectionViewpager.HORIZONTAL);
    }

    /**
     * @param vertical   竖直方向的对齐
     * @param horizontal 水平方向的对齐
     */
    public void setPageIndicatorAlign(Gravity vertical, Gravity horizontal) {
        LayoutParams params = (LayoutParams) indicatorContainer.getLayoutParams();
        // The two values are ORed, e.g. BOTTOM and RIGHT place the dots at the bottom right
        // corner.
        params.gravity = vertical.value | horizontal.value;
        indicatorContainer.setLayoutParams(params);
    }

    public void setPointViewVisible(boolean visible) {
        indicatorContainer.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * @param indicatorResIds 未选中、选中两张图片
     * @param count           指示点个数
     */
    public void setPageIndicator(int[] indicatorResIds, int count) {
        // Rebuilds the dots from scratch, so it can be called again after the data changes.
        indicatorContainer.removeAllViews();
        indicators.clear();
        int margin = (int) (3 * getResources().getDisplayMetrics().density);
        // Uses the current data position so the right dot starts selected; with no adapter this
        // gives 0.
        int current = toRealPosition(viewPager.getCurrentItem());
        for (int i = 0; i < count; i++) {
            ImageView pointView = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, 0, margin, 0);
            // Index 1 of indicatorResIds is the selected image and index 0 the unselected one.
            pointView.setImageResource(i == current ? indicatorResIds[1] : indicatorResIds[0]);
            indicators.add(pointView);
            indicatorContainer.addView(pointView, params);
        }
        // Replaces any earlier listener, which held the old dot list.
        indicatorListener = new PageIndicatorListener(indicators, indicatorResIds);
    }

    /**
     * 开始自动翻页
     *
     * @param interval 翻页间隔，毫秒
     */
    public void startTurning(long interval) {
        // Clears a pending flip first, so repeated calls never run two chains.
        stopTurning();
        turning = true;
        turningInterval = interval;
        // The first flip comes one full interval after the start.
        postDelayed(turnTask, interval);
    }

    private void stopTurning() {
        turning = false;
        removeCallbacks(turnTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Pauses while the finger is down but leaves turning set, so lifting the finger can
            // resume.
            removeCallbacks(turnTask);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (turning) {
                // Removing before posting keeps a single pending flip even if UP and CANCEL both
                // arrive.
                removeCallbacks(turnTask);
                postDelayed(turnTask, turningInterval);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes turning that onDetachedFromWindow stopped, without changing the turning flag.
        if (turning) {
            removeCallbacks(turnTask);
            postDelayed(turnTask, turningInterval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the reposting chain while the view is off screen; the flag stays so reattaching
        // resumes it.
        removeCallbacks(turnTask);
        super.onDetachedFromWindow();
    }

    private int toRealPosition(int position) {
        return adapter == null ? 0 : adapter.toRealPosition(position);
    }
}
