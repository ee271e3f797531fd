/*
 * Binds the department layout's views into the activity's fields and routes confirm-button clicks
 * to determine, then undoes all of it in unbind. The one-argument constructor looks the views up
 * from the window's decor view, so the content view must already be set. Each lookup is required
 * and fails if the id is missing or the view has another type. The button is kept in determineView
 * so unbind can detach its listener, and a second unbind throws IllegalStateException because
 * target is already null.
 */
package com.drasavia.zhixuezhen.org.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.widget.ClearableEditText;

/**
 * activity_select_department 视图绑定
 * Generated class from Butter Knife. Do not modify!
 */
public class SelectDepartmentActivity_ViewBinding implements Unbinder {
  private SelectDepartmentActivity target;

  private View determineView;

  @UiThread
  public SelectDepartmentActivity_ViewBinding(SelectDepartmentActivity target) {
    // This searches the whole window, so setContentView must have run before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectDepartmentActivity_ViewBinding(final SelectDepartmentActivity target, View source) {
    this.target = target;

    View view;
      //部门列表
    target.recyclerViewContent = Utils.findRequiredViewAsType(source, R.id.recycler_view_content, "field 'recyclerViewContent'", RecyclerView.class);
      //确定按钮
    view = Utils.findRequiredView(source, R.id.bt_determine, "field 'btDetermine' and method 'determine'");
    target.btDetermine = Utils.castView(view, R.id.bt_determine, "field 'btDetermine'", Button.class);
    determineView = view;
    // DebouncingOnClickListener ignores a click that comes before it re-enables itself, so a quick
    // double tap calls determine once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.determine();
      }
    });

      //部门名称
    target.tvDepartmentName = Utils.findRequiredViewAsType(source, R.id.tv_department_name, "field 'tvDepartmentName'", TextView.class);
      //搜索框
    target.editSearch = Utils.findRequiredViewAsType(source, R.id.edit_search, "field 'editSearch'", ClearableEditText.class);
      //取消按钮
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
      //底部按钮父布局
    target.rlBottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rlBottom'", RelativeLayout.class);
      //搜索框父布局
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
      //搜索部门列表
    target.recyclerViewSearch = Utils.findRequiredViewAsType(source, R.id.recycler_view_search, "field 'recyclerViewSearch'", RecyclerView.class);
      //根布局
    target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
      //empty view
    target.rlEmpty = Utils.findRequiredViewAsType(source, R.id.rl_empty, "field 'rlEmpty'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectDepartmentActivity target = this.target;
    // Clearing target first makes any later unbind fail at once instead of nulling the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerViewContent = null;
    target.btDetermine = null;
    target.tvDepartmentName = null;
    target.editSearch = null;
    target.tvCancel = null;
    target.rlBottom = null;
    target.rlTitle = null;
    target.recyclerViewSearch = null;
    target.rlRoot = null;
    target.rlEmpty = null;

    // Detaching the listener drops its captured reference to target, so the button no longer holds
    // the activity.
    determineView.setOnClickListener(null);
    determineView = null;

  }
}
