/*
 * Price summary row for an order: bind puts orderPrice in the key view, finalPrice in the value
 * view and benefit in the sub-value view. The layout and split views are exposed publicly but bind
 * does not touch them.
 */
package com.drasavia.zhixuezhen.app.org.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drasavia.res.IdRes;
import com.drasavia.res.LayoutRes;
import com.drasavia.zhixuezhen.module.order.OrderInfo;

public class OrderInfoViewHolder extends BaseViewHolder2<OrderInfo.PriceInfo> {
    public final TextView keyView, valueView, subValueView;
    public final ViewGroup layout;
    public final View splitView;
    public OrderInfoViewHolder(Context context) {
        super(context, LayoutRes.vh_order_info);
        keyView = (TextView) itemView.findViewById(IdRes.tv_key);
        valueView = (TextView) itemView.findViewById(IdRes.tv_value);
        subValueView = (TextView) itemView.findViewById(IdRes.tv_sub_value);
        layout = (ViewGroup) itemView.findViewById(IdRes.layout);
        splitView = itemView.findViewById(IdRes.v_split);
    }

    @Override
    public void bind(OrderInfo.PriceInfo data, int index) {
        keyView.setText(data.orderPrice);
        valueView.setText(data.finalPrice);
        // The sub-value view is hidden for a null or empty benefit and shown again otherwise, so a
        // recycled holder never keeps an earlier row's benefit visible.
        if (TextUtils.isEmpty(data.benefit)) {
            subValueView.setVisibility(View.GONE);
        } else {
            subValueView.setVisibility(View.VISIBLE);
            subValueView.setText(data.benefit);
        }
    }
}
