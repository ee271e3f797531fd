/*
 * ButterKnife binding for CustomLoginEditTextView. The constructor finds tv_title and edit_text in
 * the source view and assigns them to the target's package-visible fields, and unbind sets them
 * back to null. findRequiredViewAsType fails when a view is missing or has another type.
 */
package com.drasavia.zhixuezhen.org.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasavia.zhixuezhen.org.R;

public class CustomLoginEditTextView_ViewBinding implements Unbinder {
  private CustomLoginEditTextView target;

  @UiThread
  public CustomLoginEditTextView_ViewBinding(CustomLoginEditTextView target) {
    // The target view itself is the root that is searched.
    this(target, target);
  }

  @UiThread
  public CustomLoginEditTextView_ViewBinding(CustomLoginEditTextView target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'editText'", ClearableEditText.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    CustomLoginEditTextView target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target first makes a second unbind call throw instead of repeating the work.
    this.target = null;

    target.tvTitle = null;
    target.editText = null;
  }
}
