/*
 * Hosts UserCentralFragment inside AbstractBaseActivity. createBaseActivity returns a new
 * UserCentralFragment on each call. setUserVisibleHint logs this fragment through a
 * PrefixedLogPoint built with 2008. onTitleBarCenter lets the superclass set up the title area
 * first and then adds the VIP-central tab title.
 */
package com.drasavia.zhixuezhen.org.fragment.org.center;

import android.view.ViewGroup;

import com.drasavia.zhixuezhen.base.AbsBaseActivity;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.base.AbstractBaseActivity;
import com.drasavia.zhixuezhen.org.base.BaseFragment;
import com.drasavia.zhixuezhen.org.logging.DeviceLogInfo;
import com.drasavia.zhixuezhen.org.logging.PrefixedLogPoint;

public class VipCentralFragment extends AbstractBaseActivity {

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
        // Logging happens only when the hint turns true. A false hint is just passed on to super.
        if (isVisible == true) {
            new PrefixedLogPoint(new DeviceLogInfo(getContext()), 2008).logFragment(this);
        }
    }
    @Override
    protected BaseFragment createBaseActivity() {
        return new UserCentralFragment();
    }

    @Override
    public void onTitleBarCenter(AbsBaseActivity activity, ViewGroup titleBarCenter) {
        super.onTitleBarCenter(activity, titleBarCenter);
            activity.getTitleBar().addTitle(titleBarCenter, getString(R.string.tab_vip_central),
                    0);
        }
    }
