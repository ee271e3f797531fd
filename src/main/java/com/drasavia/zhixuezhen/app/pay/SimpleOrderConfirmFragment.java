/*
 * Reuses OrderConfirmFragment's loading and list machinery to show an order without payment
 * choice. It adds the order id as a text row, drops the payment rows, and makes the confirm button
 * close the activity instead of paying.
 */
package com.drasavia.zhixuezhen.app.pay;

import android.support.annotation.NonNull;

import com.drasavia.R;
import com.drasavia.zhixuezhen.app.org.viewholder.Binder;
import com.drasavia.zhixuezhen.base.BaseFragment;
import com.drasavia.zhixuezhen.module.order.OrderInfo;
import com.drasavia.zhixuezhen.module.order.OrderInfo.ProductItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 只展示订单信息，确认后直接关闭页面。
 */
public class SimpleOrderConfirmFragment extends OrderConfirmFragment {

    public SimpleOrderConfirmFragment(BaseFragment host,
            OrderPayCallback callback) {
        super(host, callback);
    }

    @Override
    protected List<Binder> buildItems(OrderInfo orderInfo) {
        List<Binder> items = new ArrayList<Binder>(12);
        items.add(new OrderTextItem(getFragment().getArguments().getString(EXTRA_ORDER_ID)));
        items.add(new OrderDividerItem());
        items.add(new OrderSectionHeaderItem(getStringRes(R.string.order_detail)));
        for (ProductItem productItem : orderInfo.products) {
            items.add(new OrderGoodsItem(productItem));
        }
        items.add(new OrderDividerItem());

        items.addAll(buildPriceItems(orderInfo));
        items.add(new OrderDividerItem());

        items.add(new OrderActionItem(getStringRes(R.string.confirm)));
        return items;
    }

    @NonNull
    @Override
    protected OrderItemAdapter.OnConfirmClickListener createItemClickListener() {
        return new OrderItemAdapter.OnConfirmClickListener() {
            @Override
            public void onConfirm(OrderItemAdapter adapter) {
                // Finishes the host activity directly, with no payment request and no callback
                // method called.
                getFragment().getActivity().finish();
            }
        };
    }
}
