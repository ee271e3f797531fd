/*
 * Performs the ButterKnife binding for TableFragment: the constructor looks up each required view
 * by id in the inflated layout and stores it in the fragment's fields, and unbind sets those
 * fields back to null.
 */
package com.drasavia.zhixuezhen.org.fragment;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasavia.zhixuezhen.org.R;

public class TableFragment_ViewBinding implements Unbinder {
    private TableFragment target;

    @UiThread
    public TableFragment_ViewBinding(TableFragment target, View source) {
        this.target = target;

        // A required view missing from the layout makes the lookup throw, and the quoted field
        // text names the field in that error.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
        target.rlTitle = Utils.findRequiredView(source, R.id.rl_title, "field 'rlTitle'");
        target.grayLayout = Utils.findRequiredView(source, R.id.gray_layout, "field 'grayLayout'");
        target.ivArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'ivArrow'", ImageView.class);
        target.tvOrgName = Utils.findRequiredViewAsType(source, R.id.tv_org_name, "field 'tvOrgName'", TextView.class);
        target.tvOrgInnerName = Utils.findRequiredViewAsType(source, R.id.tv_org_inner_name, "field 'tvOrgInnerName'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TableFragment target = this.target;
        // A second unbind throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping target before clearing the fields means this binding no longer holds on to the
        // fragment.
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
