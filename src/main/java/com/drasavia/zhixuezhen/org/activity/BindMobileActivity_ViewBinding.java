/*
 * ButterKnife view binding for BindMobileActivity. The constructor looks up each view id in the
 * source view and assigns it to the activity's field. findRequiredViewAsType is used, so a missing
 * view or one of the wrong type fails right away instead of leaving a null field. The one-argument
 * constructor uses the window's decor view as the source. unbind nulls every field and clears
 * target, so a second unbind throws IllegalStateException.
 */
package com.drasavia.zhixuezhen.org.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasavia.zhixuezhen.base.widget.HackedTextView;
import com.drasavia.zhixuezhen.org.R;

public class BindMobileActivity_ViewBinding implements Unbinder {
  private BindMobileActivity target;

  @UiThread
  public BindMobileActivity_ViewBinding(BindMobileActivity target) {
    // Looks up views in the whole decor view, so it works once the content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindMobileActivity_ViewBinding(BindMobileActivity target, View source) {
    this.target = target;

    target.editMobile = Utils.findRequiredViewAsType(source, R.id.edit_mobile, "field 'editMobile'", EditText.class);
    target.editCheckCode = Utils.findRequiredViewAsType(source, R.id.edit_check_code, "field 'editCheckCode'", EditText.class);
    target.tvSendCheckCode = Utils.findRequiredViewAsType(source, R.id.tv_send_check_code, "field 'tvSendCheckCode'", TextView.class);
    target.tvVoiceCheckCode = Utils.findRequiredViewAsType(source, R.id.tv_voice_check_code, "field 'tvVoiceCheckCode'", TextView.class);
    target.btBack = Utils.findRequiredViewAsType(source, R.id.bt_back, "field 'btBack'", ImageButton.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", HackedTextView.class);
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btnSave'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BindMobileActivity target = this.target;
    // target is cleared on the first call, so this check makes a second unbind fail loudly instead
    // of acting silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editMobile = null;
    target.editCheckCode = null;
    target.tvSendCheckCode = null;
    target.tvVoiceCheckCode = null;
    target.btBack = null;
    target.tvTitle = null;
    target.btnSave = null;
  }
}
