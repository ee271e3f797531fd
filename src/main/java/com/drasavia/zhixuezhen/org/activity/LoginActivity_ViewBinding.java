/*
 * Finds LoginActivity's views by id inside a source view and stores them in the activity's fields;
 * unbind sets each of those fields back to null. Unlike the other bindings here, it attaches no
 * click listeners, so unbind only clears fields. Every lookup is required: a missing id or a view
 * of another class throws. Because the fields are assigned one at a time, any fields bound before
 * such a failure stay set.
 */
package com.drasavia.zhixuezhen.org.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasavia.zhixuezhen.org.R;

public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, so it also serves as the flag that shows whether
     * bindings are still active.
     */
    private LoginActivity target;

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target) {
        // The decor view covers the whole window, so ids anywhere in the content are found, but
        // only once the layout has been set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target, View source) {
        this.target = target;

        // The quoted string names the field in the exception message when this lookup fails.
        target.tvModifyPwd = Utils.findRequiredViewAsType(source,
                R.id.tv_modify_pwd, "field 'tvModifyPwd'", TextView.class);
        target.tvSendCheckCode = Utils.findRequiredViewAsType(source,
                R.id.tv_send_check_code, "field 'tvSendCheckCode'", TextView.class);
        target.thirdPartyLogin = Utils.findRequiredViewAsType(source,
                R.id.third_party_login, "field 'thirdPartyLogin'", LinearLayout.class);
        target.tvRegisterPwd = Utils.findRequiredViewAsType(source,
                R.id.tv_register_pwd, "field 'tvRegisterPwd'", TextView.class);
        target.imgQq = Utils.findRequiredViewAsType(source,
                R.id.img_qq, "field 'imgQq'", ImageButton.class);
        target.imgWx = Utils.findRequiredViewAsType(source,
                R.id.img_wx, "field 'imgWx'", ImageButton.class);
        target.ivHead = Utils.findRequiredViewAsType(source,
                R.id.iv_head, "field 'ivHead'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source,
                R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvDes = Utils.findRequiredViewAsType(source,
                R.id.tv_des, "field 'tvDes'", TextView.class);
        target.editMobile = Utils.findRequiredViewAsType(source,
                R.id.edit_mobile, "field 'editMobile'", EditText.class);
        target.editCheckCode = Utils.findRequiredViewAsType(source,
                R.id.edit_check_code, "field 'editCheckCode'", EditText.class);
        target.llCaptcha = Utils.findRequiredViewAsType(source,
                R.id.ll_captcha, "field 'llCaptcha'", LinearLayout.class);
        // editMobilePwd is looked up as a TextView, not as an EditText like the other input
        // fields, so any TextView subclass in the layout passes.
        target.editMobilePwd = Utils.findRequiredViewAsType(source,
                R.id.edit_mobile_pwd, "field 'editMobilePwd'", TextView.class);
        target.editPwd = Utils.findRequiredViewAsType(source,
                R.id.edit_pwd, "field 'editPwd'", EditText.class);
        target.llPwd = Utils.findRequiredViewAsType(source,
                R.id.ll_pwd, "field 'llPwd'", LinearLayout.class);
        target.btLogin = Utils.findRequiredViewAsType(source,
                R.id.bt_login, "field 'btLogin'", Button.class);
        // til_pwd must be a TextInputLayout from the design support library, or a subclass of it,
        // or this lookup throws.
        target.tilPwd = Utils.findRequiredViewAsType(source,
                R.id.til_pwd, "field 'tilPwd'", TextInputLayout.class);
        target.tvSelect = Utils.findRequiredViewAsType(source,
                R.id.tv_select, "field 'tvSelect'", TextView.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        LoginActivity target = this.target;
        // After this check, this.target is cleared, so any later call ends here with the
        // exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The fields cleared here must match those assigned in the constructor; a field added to
        // only one of the two keeps its view after unbind.
        target.tvModifyPwd = null;
        target.tvSendCheckCode = null;
        target.thirdPartyLogin = null;
        target.tvRegisterPwd = null;
        target.imgQq = null;
        target.imgWx = null;
        target.ivHead = null;
        target.tvName = null;
        target.tvDes = null;
        target.editMobile = null;
        target.editCheckCode = null;
        target.llCaptcha = null;
        target.editMobilePwd = null;
        target.editPwd = null;
        target.llPwd = null;
        target.btLogin = null;
        target.tilPwd = null;
        target.tvSelect = null;
    }
}
