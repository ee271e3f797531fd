/*
 * Base RecyclerView holder whose subclasses fill in bind(data, index). It caches the item view's
 * Context and sets a full-width, wrap-content layout on each item view it is given.
 */
package com.drasavia.zhixuezhen.app.org.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

abstract public class BaseViewHolder2<T> extends RecyclerView.ViewHolder {
    abstract public void bind(T data, int index);

    final public Context context;

    public BaseViewHolder2(View itemView) {
        super(itemView);
        context = itemView.getContext();
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public BaseViewHolder2(Context context, int layout) {
        // Inflating with a null parent gives the view no layout params, which the other
        // constructor then supplies.
        this(LayoutInflater.from(context).inflate(layout, null, false));
    }
}
