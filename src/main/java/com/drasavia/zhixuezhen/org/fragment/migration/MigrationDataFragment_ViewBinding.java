/*
 * Connects MigrationDataFragment's seven view fields to views found by id in the inflated layout,
 * and clears those fields on unbind. The constructor has to run before the fragment uses any of
 * these fields, which the fragment arranges by calling ButterKnife.bind at the start of
 * onViewInflated.
 */
package com.drasavia.zhixuezhen.org.fragment.migration;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasavia.zhixuezhen.org.R;

public class MigrationDataFragment_ViewBinding implements Unbinder {
    private MigrationDataFragment target;

    @UiThread
    public MigrationDataFragment_ViewBinding(MigrationDataFragment target, View view) {
        this.target = target;

        // findRequiredViewAsType throws if an id is missing or the view has a different type; the
        // description string names the field in that error.
        target.mLlSelectAll=Utils.findRequiredViewAsType(view, R.id.ll_select_all, "field 'mLlSelectAll'",LinearLayout.class);
        target.mRbAllSelect= Utils.findRequiredViewAsType(view, R.id.rb_check_all, "field 'mRbAllSelect'",RadioButton.class);
        target.mTvCheckedNum= Utils.findRequiredViewAsType(view, R.id.tv_checked_num, "field 'mTvCheckedNum'",TextView.class);
        target.mTvCases=Utils.findRequiredViewAsType(view, R.id.tv_cases, "field 'mTvCases'",TextView.class);
        target.mTvNextStep=Utils.findRequiredViewAsType(view, R.id.tv_next_step, "field 'mTvNextStep'",TextView.class);
        target.mRecyclerView=Utils.findRequiredViewAsType(view, R.id.recycler_view, "field 'mRecyclerView'",RecyclerView.class);
        target.mRefreshLayout= Utils.findRequiredViewAsType(view, R.id.swipe_refresh, "field 'mRefreshLayout'",SwipeRefreshLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        MigrationDataFragment target = this.target;
        // unbind works only once; a second call throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Setting the fields to null drops the fragment's references to the views.
        target.mLlSelectAll = null;
        target.mRbAllSelect = null;
        target.mTvCheckedNum = null;
        target.mTvCases = null;
        target.mTvNextStep = null;
        target.mRecyclerView = null;
        target.mRefreshLayout = null;
    }
}
