/*
 * Connects ResetPasswordActivity's @BindView fields to views: the constructor looks up each id in
 * a source view and stores it in the matching field, and unbind sets those fields back to null.
 * ButterKnife.bind(this) in the activity creates this object, with the window's decor view as the
 * source.
 */
package com.drasavia.zhixuezhen.org.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.widget.ClearableEditText;

public class ResetPasswordActivity_ViewBinding implements Unbinder {
    private ResetPasswordActivity target;

    @UiThread
    public ResetPasswordActivity_ViewBinding(ResetPasswordActivity target) {
        // Delegates with the decor view, so every id in the activity's window can be found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ResetPasswordActivity_ViewBinding(ResetPasswordActivity target, View source) {
        // findRequiredViewAsType throws IllegalStateException, naming the field from the quoted
        // description, when an id is missing or its view has another type. A layout edit that
        // drops or retypes any of these ten ids fails here, at bind time.
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.editMobile = Utils.findRequiredViewAsType(source, R.id.edit_mobile, "field 'editMobile'", ClearableEditText.class);
        target.tilMobile = Utils.findRequiredViewAsType(source, R.id.til_mobile, "field 'tilMobile'", TextInputLayout.class);
        target.editCheckCode = Utils.findRequiredViewAsType(source, R.id.edit_check_code, "field 'editCheckCode'", EditText.class);
        target.tvSendCheckCode = Utils.findRequiredViewAsType(source, R.id.tv_send_check_code, "field 'tvSendCheckCode'", TextView.class);
        target.tilCode = Utils.findRequiredViewAsType(source, R.id.til_code, "field 'tilCode'", TextInputLayout.class);
        target.tvVoiceCheckCode = Utils.findRequiredViewAsType(source, R.id.tv_voice_check_code, "field 'tvVoiceCheckCode'", TextView.class);
        target.editPwd = Utils.findRequiredViewAsType(source, R.id.edit_pwd, "field 'editPwd'", EditText.class);
        target.tilPwd = Utils.findRequiredViewAsType(source, R.id.til_pwd, "field 'tilPwd'", TextInputLayout.class);
        target.btnSavePwd = Utils.findRequiredViewAsType(source, R.id.btn_save_pwd, "field 'btnSavePwd'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // target is cleared before the fields so a second unbind throws instead of running again;
        // afterwards the activity's view fields are all null.
        ResetPasswordActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.editMobile = null;
        target.tilMobile = null;
        target.editCheckCode = null;
        target.tvSendCheckCode = null;
        target.tilCode = null;
        target.tvVoiceCheckCode = null;
        target.editPwd = null;
        target.tilPwd = null;
        target.btnSavePwd = null;
    }
}
