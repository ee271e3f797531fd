package com.drasavia.zhixuezhen.org.fragment.mine;

import android.support.annotation.at;
import android.support.annotation.i;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.e;

import com.drasavia.zhixuezhen.org.R;

/**
 * Binds the form's two inputs, the area label, the submit button and the area row by id, and
 * clears them on unbind.
 */
public class OrgInfoFragment_ViewBinding implements Unbinder {
    private OrgInfoFragment target;

    @at
    public OrgInfoFragment_ViewBinding(OrgInfoFragment target, View source) {
        this.target = target;

        target.editUserName = e.b(source, R.id.edit_user_name, "field 'editUserName'", EditText.class);
        target.editOrgName = e.b(source, R.id.edit_org_name, "field 'editOrgName'", EditText.class);
        target.mTvOrgAddress = e.b(source, R.id.tv_org_address, "field 'mTvOrgAddress'", TextView.class);
        target.mTvSubmit = e.b(source, R.id.tv_submit, "field 'mTvSubmit'", TextView.class);
        target.mLlArea = e.b(source, R.id.ll_area, "field 'mLlArea'", LinearLayout.class);
    }

    @i
    @Override
    public void a() {
        OrgInfoFragment target = this.target;
        // A second unbind throws, because the first one set target to null.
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
