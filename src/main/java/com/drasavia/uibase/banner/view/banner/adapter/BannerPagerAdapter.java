/*
 * Turns a list of data items into ViewPager pages built through a ViewHolder-style create and bind
 * pair. instantiateItem maps the page position to a data position, creates the item view and
 * holder, binds them and adds the view to the pager. No holders are reused: every page the pager
 * asks for is newly built and later removed in destroyItem. ConvenientBanner sets the loop flag
 * and starts the pager at getStartPosition.
 */
package com.drasavia.uibase.banner.view.banner.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 以ViewHolder方式创建页面的轮播图Adapter。循环时页数放大为真实数据的若干倍，
 * 页面位置对真实数量取余得到数据位置。
 *
 * @param <VH> 页面的ViewHolder
 * @param <T>  数据类型
 */
public abstract class BannerPagerAdapter<VH extends RecyclerView.ViewHolder, T> extends PagerAdapter {

    /**
     * 循环时页数为真实数量的倍数
     */
    private static final int LOOP_MULTIPLE = 300;

    /**
     * Used to inflate the default page layout.
     */
    private final Context context;
    private final ArrayList<T> listItems;
    private final int layoutId;
    /**
     * Looping also needs more than one item; see isLooping.
     */
    private boolean canLoop;

    /**
     * @param layoutId 页面布局，由默认的 onCreateItemView 加载
     */
    public BannerPagerAdapter(Context context, ArrayList<T> listItems, int layoutId) {
        this.context = context;
        this.listItems = listItems;
        this.layoutId = layoutId;
    }

    /**
     * 未指定布局时子类需要重写 onCreateItemView
     */
    public BannerPagerAdapter(Context context, ArrayList<T> listItems) {
        this(context, listItems, 0);
    }

    public Context getContext() {
        return context;
    }

    /**
     * Takes a data position, not a page position.
     */
    public T getItem(int position) {
        return listItems.get(position);
    }

    public int getRealCount() {
        // A null list counts as empty.
        return listItems == null ? 0 : listItems.size();
    }

    /**
     * 页面位置转为数据位置
     */
    public int toRealPosition(int position) {
        int realCount = getRealCount();
        // Example: 4 items, page 603 gives data position 3; with no items every page maps to 0.
        return realCount == 0 ? 0 : position % realCount;
    }

    /**
     * 循环开始时的页面位置：放大后的中间，并且对应第一项数据
     */
    public int getStartPosition() {
        if (!isLooping()) {
            return 0;
        }
        int realCount = getRealCount();
        // Example: 4 items give 4 × 150 = 600, which is 0 modulo 4, so the first item shows with
        // 600 pages on either side.
        return realCount * (LOOP_MULTIPLE / 2);
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    /**
     * 只有一项数据时不循环
     */
    public boolean isLooping() {
        return canLoop && getRealCount() > 1;
    }

    @Override
    public int getCount() {
        // Example: 4 items looping give 1200 pages; without looping, 4.
        return isLooping() ? getRealCount() * LOOP_MULTIPLE : getRealCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view type is chosen from the data position, so every copy of an item in the loop
        // gets the same type.
        int realPosition = toRealPosition(position);
        int viewType = getItemViewType(realPosition);
        View itemView = onCreateItemView(container, viewType);
        VH holder = onCreateViewHolder(container, itemView, viewType);
        onBindViewHolder(holder, realPosition);
        // The view itself is the page key, which isViewFromObject checks by identity.
        container.addView(holder.itemView);
        return holder.itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * 创建页面View，默认加载构造时传入的布局
     */
    public View onCreateItemView(ViewGroup parent, int viewType) {
        // Not attached here because instantiateItem adds the view to the container.
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }

    /**
     * Hook chain: this calls the abstract createBannerHolder; subclasses can override either
     * level.
     */
    public VH onCreateViewHolder(ViewGroup parent, View itemView, int viewType) {
        return createBannerHolder(parent, itemView, viewType);
    }

    public void onBindViewHolder(VH holder, int position) {
        bindBannerHolder(holder, position);
    }

    public abstract VH createBannerHolder(ViewGroup parent, View itemView, int viewType);

    /**
     * 绑定页面数据，position 为数据位置
     */
    public void bindBannerHolder(VH holder, int position) {
    }
}
