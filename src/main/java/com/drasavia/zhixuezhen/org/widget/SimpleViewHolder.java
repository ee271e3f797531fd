/*
 * Wraps an existing view in a ViewHolder, either through the constructor or through the static
 * createViewHolder, with no view lookups or binding of its own.
 */
package com.drasavia.zhixuezhen.org.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * ViewHolder that only holds a ready-made item view, used for header and footer rows.
 */
public class SimpleViewHolder extends RecyclerView.ViewHolder {

    public SimpleViewHolder(View itemView) {
        // RecyclerView.ViewHolder rejects a null itemView with IllegalArgumentException.
        super(itemView);
    }

    /**
     * The view is used as it is, so it must not already have a parent. The context is not needed
     * for that.
     */
    public static SimpleViewHolder createViewHolder(Context context, View itemView) {
        return new SimpleViewHolder(itemView);
    }
}
