/*
 * Connects MigrationOrgSwitchFragment's @BindView fields to views found by id in the inflated
 * layout, and clears them again on unbind. ButterKnife.bind creates this binder, and its
 * constructor throws if either view is missing or has the wrong type.
 */
package com.drasavia.zhixuezhen.org.fragment.migration;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasavia.zhixuezhen.org.R;

public class MigrationOrgSwitchFragment_ViewBinding implements Unbinder {
    private MigrationOrgSwitchFragment target;

    @UiThread
    public MigrationOrgSwitchFragment_ViewBinding(MigrationOrgSwitchFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mTvConfirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'mTvConfirm'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MigrationOrgSwitchFragment target = this.target;
        // Because target is set to null on the first call, a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mTvConfirm = null;
    }
}
