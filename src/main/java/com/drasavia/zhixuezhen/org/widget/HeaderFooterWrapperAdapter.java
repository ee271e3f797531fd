/*
 * Wraps another RecyclerView adapter and places fixed header views before its items and footer
 * views after them. Each outer position is turned into an inner one by subtracting the header
 * count. Every header and footer has its own view type, counting up from 100000 and 200000, and
 * onCreateViewHolder uses that type to tell them from inner rows. Headers and footers are never
 * bound and take a full row in a grid.
 */
package com.drasavia.zhixuezhen.org.widget;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 头部和尾部
 */
public class HeaderFooterWrapperAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * An inner view type equal to one of the assigned keys would be taken for a header or footer.
     */
    private static final int HEADER_TYPE_BASE = 100000;
    private static final int FOOTER_TYPE_BASE = 200000;
    //头部view
    private android.support.v4.util.SparseArrayCompat<View> headerViews = new android.support.v4.util.SparseArrayCompat<>();
    //底部view
    private android.support.v4.util.SparseArrayCompat<View> footerViews = new android.support.v4.util.SparseArrayCompat<>();
    //被包装的adapter
    private RecyclerView.Adapter innerAdapter;

    public HeaderFooterWrapperAdapter(RecyclerView.Adapter list) {
        innerAdapter = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (headerViews.get(viewType) != null) {
            return SimpleViewHolder.createViewHolder(parent.getContext(), headerViews.get(viewType));
        } else if (footerViews.get(viewType) != null) {
            return SimpleViewHolder.createViewHolder(parent.getContext(), footerViews.get(viewType));
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            // Keys are assigned in order from HEADER_TYPE_BASE and the array keeps keys sorted, so
            // the nth key belongs to the nth header.
            return headerViews.keyAt(position);
        }
        if (isFooterPosition(position)) {
            // With 2 headers and 5 inner items, position 8 is footer index 1, type 200001.
            return footerViews.keyAt(position - getHeaderCount() - getInnerItemCount());
        }
        // Shifted by the header count: with 2 headers, outer position 2 is inner position 0.
        return innerAdapter.getItemViewType(position - getHeaderCount());
    }

    private int getInnerItemCount() {
        return innerAdapter.getItemCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer holders wrap fixed views, so there is nothing to bind.
        if (isHeaderPosition(position)) {
            return;
        }
        if (isFooterPosition(position)) {
            return;
        }
        innerAdapter.onBindViewHolder(holder, position - getHeaderCount());
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + getFooterCount() + getInnerItemCount();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        WrapperUtils.onAttachedToRecyclerView(innerAdapter, recyclerView, new WrapperUtils.SpanSizeCallback() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, GridLayoutManager.SpanSizeLookup oldLookup, int position) {
                int viewType = getItemViewType(position);
                //头部和底部占满一整行
                if (headerViews.get(viewType) != null) {
                    return gridLayoutManager.getSpanCount();
                } else if (footerViews.get(viewType) != null) {
                    return gridLayoutManager.getSpanCount();
                }
                // Inner rows keep the span size from any earlier lookup, or else one span.
                return oldLookup != null ? oldLookup.getSpanSize(position) : 1;
            }
        });
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        innerAdapter.onViewAttachedToWindow(holder);
        // Whether a holder is a header or footer is decided by its layout position against the
        // current counts.
        int position = holder.getLayoutPosition();
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            WrapperUtils.setFullSpan(holder);
        }
    }

    //是否为头部
    private boolean isHeaderPosition(int pos) {
        return pos < getHeaderCount();
    }

    private boolean isFooterPosition(int pos) {
        return pos >= getHeaderCount() + getInnerItemCount();
    }

    public void addHeaderView(View view) {
        // The new key is the count plus the base, so headers get 100000, 100001 and so on. Nothing
        // notifies the RecyclerView here.
        headerViews.put(headerViews.size() + HEADER_TYPE_BASE, view);
    }

    public void addFooterView(View view) {
        footerViews.put(footerViews.size() + FOOTER_TYPE_BASE, view);
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    public int getFooterCount() {
        return footerViews.size();
    }
}
