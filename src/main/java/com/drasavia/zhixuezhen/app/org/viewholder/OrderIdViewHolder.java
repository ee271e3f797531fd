/*
 * Row that shows an order id by formatting the bound string through the fmt_order_id string
 * resource into tv_order_id of the vh_payment_success layout.
 */
package com.drasavia.zhixuezhen.app.org.viewholder;

import android.content.Context;
import android.widget.TextView;

import com.drasavia.res.IdRes;
import com.drasavia.res.LayoutRes;
import com.drasavia.res.StringRes;

public class OrderIdViewHolder extends BaseViewHolder2<String> {
    TextView orderIdView;

    public OrderIdViewHolder(Context context) {
        super(context, LayoutRes.vh_payment_success);
        orderIdView = (TextView) itemView.findViewById(IdRes.tv_order_id);
    }

    @Override
    public void bind(String orderId, int index) {
        orderIdView.setText(context.getString(StringRes.fmt_order_id, orderId));
    }
}
