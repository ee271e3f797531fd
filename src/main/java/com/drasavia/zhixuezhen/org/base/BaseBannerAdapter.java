/*
 * Subclasses inherit BannerPagerAdapter without changes; both constructors pass the context, the
 * item list and, when given, a layout id straight through.
 */
package com.drasavia.zhixuezhen.org.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.drasavia.uibase.banner.view.banner.adapter.BannerPagerAdapter;

import java.util.ArrayList;

public abstract class BaseBannerAdapter<VH extends RecyclerView.ViewHolder, T> extends BannerPagerAdapter<VH, T> {
    public BaseBannerAdapter(Context context, ArrayList<T> listItems, int layoutId) {
        super(context, listItems, layoutId);
    }

    public BaseBannerAdapter(Context context, ArrayList<T> listItems) {
        super(context, listItems);
    }
}
