package com.drasavia.zhixuezhen.org.fragment;

import android.support.annotation.at;
import android.support.annotation.i;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasavia.zhixuezhen.org.R;

/**
 * Fills TableFragment's view fields from the inflated layout. unbind nulls them again.
 */
public class TableFragment_ViewBinding implements Unbinder {
    private TableFragment target;

    @at
    public TableFragment_ViewBinding(TableFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.b(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.b(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
        target.rlTitle = Utils.a(source, R.id.rl_title, "field 'rlTitle'");
        target.grayLayout = Utils.a(source, R.id.gray_layout, "field 'grayLayout'");
        target.ivArrow = Utils.b(source, R.id.iv_arrow, "field 'ivArrow'", ImageView.class);
        target.tvOrgName = Utils.b(source, R.id.tv_org_name, "field 'tvOrgName'", TextView.class);
        target.tvOrgInnerName = Utils.b(source, R.id.tv_org_inner_name, "field 'tvOrgInnerName'", TextView.class);
    }

    @Override
    @i
    public void unbind() {
        TableFragment target = this.target;
        // Single use: target is cleared first, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.refreshLayout = null;
        target.rlTitle = null;
        target.grayLayout = null;
        target.ivArrow = null;
        target.tvOrgName = null;
        target.tvOrgInnerName = null;
    }
}
