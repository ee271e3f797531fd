/*
 * Confirmation page shown after a withdrawal is submitted. Both the back key and the confirm
 * button run finishAndRefresh, which finishes with result 1002 and publishes a REFRESH_WALLET_DATA
 * event on RxEventBus.
 */
package com.drasavia.zhixuezhen.org.fragment.org.wallet;

import android.view.View;

import com.drasavia.zhixuezhen.base.RxEventBus;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.base.BaseFragment;
import com.drasavia.zhixuezhen.org.fragment.org.RefreshEvent;

/**
 * 提现申请成功页面，关闭时通知钱包刷新
 */
public class WithdrawalsSuccessFragment extends BaseFragment{

    @Override
    public boolean shouldInterceptBack() {
        // Returns true after finishing, so a back press always goes through finishAndRefresh.
        finishAndRefresh();
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_withdrawals_success;
    }

    @Override
    public void onViewInflated(View view) {
        super.onViewInflated(view);
        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAndRefresh();
            }
        });

    }

    private void finishAndRefresh() {
        // WithdrawFragment.onActivityResult checks for 1002 and finishes with the same code.
        finishWithResult(1002);
        RxEventBus.getInstance().publish(new RefreshEvent(RefreshEvent.RefreshType.REFRESH_WALLET_DATA,"refresh_wallet_data"));
    }
}
