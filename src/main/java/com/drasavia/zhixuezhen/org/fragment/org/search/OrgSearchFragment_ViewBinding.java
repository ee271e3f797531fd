/*
 * Binds the search screen's views into an OrgSearchFragment's fields and later clears them. The
 * constructor looks up each required view by id under the source view, casts it to the field's
 * type and assigns it straight into the target's field. unbind nulls those same fields and drops
 * the target reference. The constructor has to run before unbind, and unbind can run only once per
 * binding.
 */
package com.drasavia.zhixuezhen.org.fragment.org.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasavia.zhixuezhen.org.R;

public class OrgSearchFragment_ViewBinding implements Unbinder {
  private OrgSearchFragment target;

  @UiThread
  public OrgSearchFragment_ViewBinding(OrgSearchFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and names
    // the quoted field in that error, so a layout change surfaces here at bind time rather than as
    // a later null.
    target.mEdSearch = Utils.findRequiredViewAsType(source, R.id.edit_search, "field 'mEdSearch'", EditText.class);
    target.mTvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
    target.mIvDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'mIvDelete'", ImageView.class);
    target.mLlHistory = Utils.findRequiredViewAsType(source, R.id.ll_history, "field 'mLlHistory'", LinearLayout.class);
    target.mLlActivity = Utils.findRequiredViewAsType(source, R.id.ll_activity, "field 'mLlActivity'", LinearLayout.class);
    target.mLlSearch = Utils.findRequiredViewAsType(source, R.id.ll_input_search, "field 'mLlSearch'", LinearLayout.class);
    target.mHistoryRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_history, "field 'mHistoryRecyclerView'",RecyclerView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_like, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrgSearchFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding must be unbound
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later call fails the check above.
    this.target = null;

    target.mEdSearch = null;
    target.mTvCancel = null;
    target.mIvDelete = null;
    target.mLlHistory = null;
    target.mLlActivity = null;
    target.mLlSearch = null;
    target.mHistoryRecyclerView = null;
    target.mRecyclerView = null;
    target.mRefreshLayout = null;
  }
}
