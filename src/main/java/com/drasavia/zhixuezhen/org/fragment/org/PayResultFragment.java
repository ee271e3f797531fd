/*
 * Inflates the success layout and fills one text view with the order number from the arguments,
 * formatted through a string resource.
 */
package com.drasavia.zhixuezhen.org.fragment.org;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.base.BaseFragment;

/**
 * Shown after a successful payment, with the number of the paid order. It takes the arguments of
 * OrderPayFragment.newArguments.
 */
public class PayResultFragment extends BaseFragment {

    private static final String EXTRA_ORDER_ID = "extra_order_id";

    @Override
    public int getLayoutId() {
        return R.layout.vh_payment_success;
    }

    @Override
    public void onViewInflated(View view) {
        super.onViewInflated(view);
        Bundle args = getArguments();
        // Without arguments the number is shown empty; the key must match the one the argument
        // builder writes.
        String orderId = args != null ? args.getString(EXTRA_ORDER_ID) : "";
        TextView orderIdView = (TextView) view.findViewById(R.id.tv_order_id);
        orderIdView.setText(getString(R.string.fmt_order_id, orderId));
    }
}
