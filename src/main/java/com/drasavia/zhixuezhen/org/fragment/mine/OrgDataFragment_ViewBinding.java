/*
 * Connects OrgDataFragment's seven setting-row fields to their views. The constructor looks up
 * each id in source and assigns it to the fragment's package-visible field, with
 * findRequiredViewAsType failing if an id is absent or has the wrong type. unbind nulls those
 * fields and this binding's reference to the fragment, and a second unbind throws.
 */
package com.drasavia.zhixuezhen.org.fragment.mine;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.widget.JLBSettingItemWidget;

public class OrgDataFragment_ViewBinding implements Unbinder {
    private OrgDataFragment target;

    @UiThread
    public OrgDataFragment_ViewBinding(OrgDataFragment target, View source) {
        this.target = target;

        // The quoted field name is only used in findRequiredViewAsType's error message when the
        // lookup fails.
        target.mOrgName = Utils.findRequiredViewAsType(source, R.id.org_name, "field 'mOrgName'", JLBSettingItemWidget.class);
        target.mOrgPhone = Utils.findRequiredViewAsType(source, R.id.org_phone, "field 'mOrgPhone'", JLBSettingItemWidget.class);
        target.mOrgLogo = Utils.findRequiredViewAsType(source, R.id.org_logo, "field 'mOrgLogo'", JLBSettingItemWidget.class);
        target.mOrgArea = Utils.findRequiredViewAsType(source, R.id.org_area, "field 'mOrgArea'", JLBSettingItemWidget.class);
        target.mOrgAddress = Utils.findRequiredViewAsType(source, R.id.org_detail_address, "field 'mOrgAddress'", JLBSettingItemWidget.class);
        target.mOrgGroupSubject = Utils.findRequiredViewAsType(source, R.id.org_group_subject, "field 'mOrgGroupSubject'", JLBSettingItemWidget.class);
        target.mOrgIntroduce = Utils.findRequiredViewAsType(source, R.id.org_introduce, "field 'mOrgIntroduce'", JLBSettingItemWidget.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        OrgDataFragment target = this.target;
        // target is cleared on the first unbind, so a second call reaches this throw.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.mOrgName = null;
        target.mOrgPhone = null;
        target.mOrgLogo = null;
        target.mOrgArea = null;
        target.mOrgAddress = null;
        target.mOrgGroupSubject = null;
        target.mOrgIntroduce = null;
    }
}
