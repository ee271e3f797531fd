/*
 * Connects the five OrgInfoFragment view fields to views found by id in source, failing through
 * findRequiredViewAsType on a missing or mistyped view. unbind nulls those fields and this
 * binding's reference to the fragment. A second unbind throws IllegalStateException because the
 * reference is already cleared.
 */
package com.drasavia.zhixuezhen.org.fragment.mine;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasavia.zhixuezhen.org.R;

public class OrgInfoFragment_ViewBinding implements Unbinder {
    private OrgInfoFragment target;

    @UiThread
    public OrgInfoFragment_ViewBinding(OrgInfoFragment target, View source) {
        this.target = target;

        // Each description string appears only in the lookup's error message.
        target.editUserName = Utils.findRequiredViewAsType(source, R.id.edit_user_name, "field 'editUserName'", EditText.class);
        target.editOrgName = Utils.findRequiredViewAsType(source, R.id.edit_org_name, "field 'editOrgName'", EditText.class);
        target.mTvOrgAddress = Utils.findRequiredViewAsType(source, R.id.tv_org_address, "field 'mTvOrgAddress'", TextView.class);
        target.mTvSubmit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'mTvSubmit'", TextView.class);
        target.mLlArea = Utils.findRequiredViewAsType(source, R.id.ll_area, "field 'mLlArea'", LinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        OrgInfoFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.editUserName = null;
        target.editOrgName = null;
        target.mTvOrgAddress = null;
        target.mTvSubmit = null;
        target.mLlArea = null;
    }
}
