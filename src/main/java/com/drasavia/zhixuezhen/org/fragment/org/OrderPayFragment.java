/*
 * Order payment screen that hands its layout, view setup and payment flow to an
 * OrderConfirmFragment helper, which it creates in onCreate and serves as the callback for. The
 * helper calls back for order details and payment info, which come from the API factory, and
 * reports cancel, error or success. On success the screen opens the pay result page with its own
 * arguments and sets RESULT_OK.
 */
package com.drasavia.zhixuezhen.org.fragment.org;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.drasavia.zhixuezhen.app.pay.OrderConfirmFragment;
import com.drasavia.zhixuezhen.app.pay.PayInfo;
import com.drasavia.zhixuezhen.module.order.OrderInfo;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.ServiceLocator;
import com.drasavia.zhixuezhen.org.base.BaseFragment;
import com.drasavia.zhixuezhen.org.base.ShellActivity;

/**
 * 订单支付。
 */
public class OrderPayFragment extends BaseFragment implements OrderConfirmFragment.OrderPayCallback {

    private OrderConfirmFragment payHelper;

    /**
     * The order id is stored under the key extra_order_id.
     */
    public static Bundle newArguments(String orderId) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_order_id", orderId);
        return bundle;
    }

    @Override
    public int getLayoutId() {
        // Depends on payHelper, so it works only after onCreate has created it.
        return payHelper.getLayoutId();
    }

    @Override
    public void onViewInflated(View view) {
        super.onViewInflated(view);
        payHelper.setupViews(view);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payHelper = createPayHelper();
        payHelper.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        payHelper.stopAll();
    }

    @Override
    public void onPayCanceled(OrderConfirmFragment payHelper) {
        showToastRes(R.string.pay_result_cancel);
    }

    @Override
    public void onPayError(OrderConfirmFragment payHelper) {
        showToastRes(R.string.pay_result_error);
    }

    @Override
    public void onPaySuccess(OrderConfirmFragment payHelper) {
        // The fragment's own arguments, including the order id, are passed on to
        // PayResultFragment.
        ShellActivity.startShell(getString(R.string.pay_result_ok), PayResultFragment.class, getBaseActivity2(), getArguments());
        setResultCode(Activity.RESULT_OK);
    }

    @Override
    public PayInfo requestPayInfo(OrderConfirmFragment payHelper, String orderId, int payType) throws Exception {
        return ServiceLocator.createApiFactory().getPayInfo(orderId, payType);
    }

    @Override
    public OrderInfo fetchOrder(OrderConfirmFragment payHelper, String orderId) throws Exception {
        return ServiceLocator.createApiFactory().getDetailInfo(orderId);
    }

    /**
     * Protected so a subclass can supply a different helper.
     */
    @NonNull
    protected OrderConfirmFragment createPayHelper() {
        return new OrderConfirmFragment(this, this);
    }
}
