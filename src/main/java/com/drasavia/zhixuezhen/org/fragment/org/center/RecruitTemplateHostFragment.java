/*
 * Host page for the recruit-template tabs. createBaseActivity builds a TemplateTabsFragment and
 * passes on this fragment's own arguments, so a template id given here selects the starting tab.
 * It logs a page view under 2005 whenever it becomes visible. It sets up the title bar once the
 * activity is created, with the recruit-template title in the center.
 */
package com.drasavia.zhixuezhen.org.fragment.org.center;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.drasavia.zhixuezhen.base.AbsBaseActivity;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.base.AbstractBaseActivity;
import com.drasavia.zhixuezhen.org.base.BaseFragment;
import com.drasavia.zhixuezhen.org.logging.DeviceLogInfo;
import com.drasavia.zhixuezhen.org.logging.PrefixedLogPoint;

public class RecruitTemplateHostFragment extends AbstractBaseActivity {

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible) {
            new PrefixedLogPoint(new DeviceLogInfo(getContext()), 2005)
                    .logFragment(this);
        }
    }

    @Override
    protected BaseFragment createBaseActivity() {
        TemplateTabsFragment templateTabsFragment = new TemplateTabsFragment();
        // extra_template_id set on this host reaches TemplateTabsFragment.selectCurrentTab, which
        // also handles null arguments.
        templateTabsFragment.setArguments(getArguments());
        return templateTabsFragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupTitleBar();
    }

    @Override
    public void onTitleBarCenter(AbsBaseActivity activity, ViewGroup titleBar) {
        activity.getTitleBar().addTitle(titleBar, getString(R.string.recruit_students_template), 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
