/*
 * Empty spacer row: it inflates the divider layout and sets a fixed pixel height, by default the
 * activity_horizontal_margin_middle dimension, and bind does nothing.
 */
package com.drasavia.zhixuezhen.app.org.viewholder;

import android.content.Context;
import android.view.ViewGroup;

import com.drasavia.res.DimenRes;
import com.drasavia.res.LayoutRes;

public class DividerViewHolder extends BaseViewHolder2<Void> {

    public DividerViewHolder(Context context, int height) {
        super(context, LayoutRes.divider_vh);
        // This replaces the wrap-content params the base constructor set, so the given height
        // takes effect.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    public DividerViewHolder(Context context) {
        this(context, context.getResources().getDimensionPixelSize(DimenRes.activity_horizontal_margin_middle));
    }

    @Override
    public void bind(Void data, int index) {

    }
}
