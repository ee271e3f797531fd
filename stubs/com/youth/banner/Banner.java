package com.youth.banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.youth.banner.a.b_2;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the banner library's Banner: a ViewPager that cycles image pages loaded through the
 * given ImageLoader, with a row of dots and a page click listener.
 * f(style): 0 hides the dots, any other value shows them. d(gravity): 5 left, 6 center, 7 right.
 * b(list) sets the items, a() builds the pages and starts cycling.
 */
public class Banner extends FrameLayout {

    private static final long DELAY_MS = 3000;

    private final ViewPager pager;
    private final LinearLayout indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Object> items = new ArrayList<>();

    private ImageLoader imageLoader;
    private b_2 listener;
    private int style = 1;
    private boolean playing;

    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            int count = items.size();
            if (count > 1 && playing) {
                // The banner jumps from the last page straight back to page 0 without animation,
                // whereas the real banner loops smoothly by keeping an extra page at each end.
                int next = (pager.getCurrentItem() + 1) % count;
                pager.setCurrentItem(next, next != 0);
                handler.postDelayed(this, DELAY_MS);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        int pad = dp(8);
        indicator.setPadding(pad, pad, pad, pad);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        addView(indicator, lp);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    /** Indicator style: 0 hides the dots, other values show them. */
    public Banner f(int bannerStyle) {
        // Every non-zero style shows plain dots here, whereas the real library shows a page number
        // or titles for its numeric and title styles.
        this.style = bannerStyle;
        return this;
    }

    /** Indicator position: 5 left, 6 center, 7 right, along the bottom edge. */
    public Banner d(int gravity) {
        int horizontal;
        switch (gravity) {
            case 5:
                horizontal = Gravity.LEFT;
                break;
            case 7:
                horizontal = Gravity.RIGHT;
                break;
            default:
                horizontal = Gravity.CENTER_HORIZONTAL;
                break;
        }
        LayoutParams lp = (LayoutParams) indicator.getLayoutParams();
        lp.gravity = Gravity.BOTTOM | horizontal;
        indicator.setLayoutParams(lp);
        return this;
    }

    public Banner a(ImageLoader loader) {
        this.imageLoader = loader;
        return this;
    }

    public Banner a(b_2 listener) {
        this.listener = listener;
        return this;
    }

    public Banner b(List<?> images) {
        items.clear();
        if (images != null) {
            items.addAll(images);
        }
        return this;
    }

    /** Builds the pages from the current items and starts cycling. */
    public Banner a() {
        stopPlay();
        pager.setAdapter(new ImagePagerAdapter());
        buildDots();
        if (!items.isEmpty()) {
            pager.setCurrentItem(0, false);
            selectDot(0);
        }
        startPlay();
        return this;
    }

    private void startPlay() {
        handler.removeCallbacks(advance);
        playing = items.size() > 1;
        if (playing) {
            handler.postDelayed(advance, DELAY_MS);
        }
    }

    private void stopPlay() {
        playing = false;
        handler.removeCallbacks(advance);
    }

    private void buildDots() {
        indicator.removeAllViews();
        boolean show = style != 0 && items.size() > 1;
        indicator.setVisibility(show ? View.VISIBLE : View.GONE);
        if (!show) {
            return;
        }
        int size = dp(6);
        for (int i = 0; i < items.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = size / 2;
            lp.rightMargin = size / 2;
            indicator.addView(dot, lp);
        }
    }

    private void selectDot(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == position ? 0xFFFFFFFF : 0x88FFFFFF);
            indicator.getChildAt(i).setBackground(shape);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            stopPlay();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (pager.getAdapter() != null) {
            startPlay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopPlay();
        super.onDetachedFromWindow();
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(image, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (imageLoader != null) {
                imageLoader.displayImage(container.getContext(), items.get(position), image);
            }
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.a(position);
                    }
                }
            });
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
