/*
 * Static helpers for a wrapping adapter: one installs a span lookup on a grid, the other makes a
 * staggered-grid row full width. Which rows count as wrapper rows is left to the SpanSizeCallback.
 */
package com.drasavia.zhixuezhen.org.widget;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;

/**
 * Helpers for adapters that wrap another adapter, so that wrapper rows such as headers and footers
 * can take a whole row in grid and staggered layouts.
 */
public class WrapperUtils {

    /**
     * Decides the span size of one position. oldLookup is the lookup the grid had before the
     * wrapper replaced it, and may be null.
     */
    public interface SpanSizeCallback {
        int getSpanSize(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup oldLookup, int position);
    }

    /**
     * Passes the attach on to the inner adapter, then, for a GridLayoutManager only, puts a span
     * lookup in front of the current one that asks callback for every position.
     */
    public static void onAttachedToRecyclerView(RecyclerView.Adapter innerAdapter, RecyclerView recyclerView, final SpanSizeCallback callback) {
        // The inner adapter receives the attach call first, as it would without a wrapper.
        innerAdapter.onAttachedToRecyclerView(recyclerView);
        // The layout manager must be set on the RecyclerView before the adapter attaches; if it is
        // not, no lookup is installed.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // Captured once here, so a lookup set on the grid later replaces the wrapper's lookup
            // instead of being passed to the callback.
            final GridLayoutManager.SpanSizeLookup oldLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Every position goes to the callback, including inner rows, which it must
                    // size itself, for example through oldLookup.
                    return callback.getSpanSize(gridLayoutManager, oldLookup, position);
                }
            });
            // Setting the same count again makes the grid drop its cached span positions.
            gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
        }
    }

    /**
     * In a StaggeredGridLayoutManager the holder's row spans all columns. Other layouts are left
     * as they are.
     */
    public static void setFullSpan(RecyclerView.ViewHolder holder) {
        // lp is null until the view has layout params from inflation or layout; in that case
        // nothing changes.
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
    }
}
