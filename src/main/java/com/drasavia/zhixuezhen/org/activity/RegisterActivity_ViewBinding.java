/*
 * Fills RegisterActivity's fifteen view fields from its layout and sets them back to null on
 * unbind. The one-argument constructor searches the activity window's decor view, and the
 * two-argument one searches any given root. Each lookup fails with an error naming the field if
 * its id is absent. Typed lookups also fail if the view has another class.
 */
package com.drasavia.zhixuezhen.org.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasavia.zhixuezhen.org.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // The decor view is searched, so this must run after the activity's content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.editMobile = Utils.findRequiredViewAsType(source, R.id.edit_mobile, "field 'editMobile'", EditText.class);
    target.tilMobile = Utils.findRequiredViewAsType(source, R.id.til_mobile, "field 'tilMobile'", TextInputLayout.class);
    target.editCheckCode = Utils.findRequiredViewAsType(source, R.id.edit_check_code, "field 'editCheckCode'", EditText.class);
    target.tvSendCheckCode = Utils.findRequiredViewAsType(source, R.id.tv_send_check_code, "field 'tvSendCheckCode'", TextView.class);
    target.tilCode = Utils.findRequiredViewAsType(source, R.id.til_code, "field 'tilCode'", TextInputLayout.class);
    target.tvVoiceCheckCode = Utils.findRequiredViewAsType(source, R.id.tv_voice_check_code, "field 'tvVoiceCheckCode'", TextView.class);
    target.editPwd = Utils.findRequiredViewAsType(source, R.id.edit_pwd, "field 'editPwd'", EditText.class);
    target.tilPwd = Utils.findRequiredViewAsType(source, R.id.til_pwd, "field 'tilPwd'", TextInputLayout.class);
    target.editName = Utils.findRequiredViewAsType(source, R.id.edit_name, "field 'editName'", EditText.class);
    target.tilName = Utils.findRequiredViewAsType(source, R.id.til_name, "field 'tilName'", TextInputLayout.class);
    target.btnRegister = Utils.findRequiredViewAsType(source, R.id.btn_register, "field 'btnRegister'", Button.class);
    target.tvPolice = Utils.findRequiredViewAsType(source, R.id.tv_police, "field 'tvPolice'", TextView.class);
    target.rlBottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rlBottom'", RelativeLayout.class);
    // main is a plain View, so this lookup only checks that the id exists and does no type check.
    target.main = Utils.findRequiredView(source, R.id.main, "field 'main'");
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterActivity target = this.target;
    // Calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this every bound field is null, so code running later must not touch these views.
    target.tvTitle = null;
    target.editMobile = null;
    target.tilMobile = null;
    target.editCheckCode = null;
    target.tvSendCheckCode = null;
    target.tilCode = null;
    target.tvVoiceCheckCode = null;
    target.editPwd = null;
    target.tilPwd = null;
    target.editName = null;
    target.tilName = null;
    target.btnRegister = null;
    target.tvPolice = null;
    target.rlBottom = null;
    target.main = null;
  }
}
