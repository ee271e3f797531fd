/*
 * Host page for the cases-pool web screen: createBaseActivity supplies the CasesPoolFragment it
 * wraps. The title-bar callbacks set a white title in the center and leave only a back button on
 * the right. Status and title bar both use color_ffa42f. Each time the page becomes visible it
 * logs a page view under 2007.
 */
package com.drasavia.zhixuezhen.org.fragment.org.center;

import android.view.View;
import android.view.ViewGroup;

import com.drasavia.zhixuezhen.base.AbsBaseActivity;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.base.AbstractBaseActivity;
import com.drasavia.zhixuezhen.org.base.BaseFragment;
import com.drasavia.zhixuezhen.org.logging.DeviceLogInfo;
import com.drasavia.zhixuezhen.org.logging.PrefixedLogPoint;

public class CasesPoolHostFragment extends AbstractBaseActivity {

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // setUserVisibleHint is called for both showing and hiding; logging only on true gives one
        // entry per time the page is shown.
        if (visible) {
            new PrefixedLogPoint(new DeviceLogInfo(getContext()), 2007)
                    .logFragment(this);
        }
    }

    @Override
    protected BaseFragment createBaseActivity() {
        return new CasesPoolFragment();
    }

    @Override
    public void onTitleBarCenter(AbsBaseActivity activity, ViewGroup titleBar) {
        super.onTitleBarCenter(activity, titleBar);
        activity.getTitleBar().addTitle(titleBar, getString(R.string.tab_cases_pool), R.color.color_white);
        applyStatusBar();
    }

    @Override
    public void onTitleBarRight(final AbsBaseActivity activity, ViewGroup titleBar) {
        super.onTitleBarRight(activity, titleBar);
        // Clears whatever the base class put on the right, so the back button, which calls the
        // host activity's onBackPressed, is the only view left.
        titleBar.removeAllViewsInLayout();
        activity.getTitleBar().addIconButton(titleBar, R.drawable.icon_back_white_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
    }

    @Override
    public int getStatusBarColor() {
        return R.color.color_ffa42f;
    }

    @Override
    public int getTitleBarColor() {
        return R.color.color_ffa42f;
    }
}
