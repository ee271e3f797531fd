/*
 * Payment method row: bind maps the PayMethod to a name string and an icon for Weixin or Alipay
 * and throws IllegalArgumentException for any other value. The radio button is exposed publicly,
 * and bind does not change its checked state.
 */
package com.drasavia.zhixuezhen.app.org.viewholder;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.drasavia.res.IdRes;
import com.drasavia.res.ImageRes;
import com.drasavia.res.LayoutRes;
import com.drasavia.res.StringRes;
import com.drasavia.zhixuezhen.module.order.PayMethod;

public class PaymentViewHolder extends BaseViewHolder2<PayMethod> {
    public final ImageView iconView;
    public final TextView nameView;
    public final RadioButton radioButton;
    public PaymentViewHolder(Context context) {
        super(context, LayoutRes.vh_order_payment);
        iconView = (ImageView) itemView.findViewById(IdRes.image_view);
        nameView = (TextView) itemView.findViewById(IdRes.tv_payment_name);
        radioButton = (RadioButton) itemView.findViewById(IdRes.radio_button);
    }

    @Override
    public void bind(PayMethod data, int index) {
        // Switching on a null PayMethod throws NullPointerException before any case runs.
        switch (data) {
            case Weixin:
                nameView.setText(context.getString(StringRes.payment_weixin));
                iconView.setImageResource(ImageRes.icon_payment_weixin);
                break;
            case Alipay:
                nameView.setText(context.getString(StringRes.payment_alipay));
                iconView.setImageResource(ImageRes.icon_payment_alipay);
                break;
            default:
                // Any new PayMethod constant needs a case here, or binding a row for it fails at
                // runtime.
                throw new IllegalArgumentException("unknown payment" + data.name());
        }
    }
}
