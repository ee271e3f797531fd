/*
 * Holds one order-state code and turns it into an OrderListFragment through createBaseActivity.
 */
package com.drasavia.zhixuezhen.org.fragment.org.order;

import android.annotation.SuppressLint;

import com.drasavia.zhixuezhen.org.base.AbstractBaseActivity;
import com.drasavia.zhixuezhen.org.base.BaseFragment;

@SuppressLint("ValidFragment")
public class OrderStateFragment extends AbstractBaseActivity {

    private int state;

    public OrderStateFragment(int state) {
        this.state = state;
    }

    @Override
    protected BaseFragment createBaseActivity() {
        // The stored code becomes the list's orderState filter.
        return OrderListFragment.newInstance(state);
    }
}
