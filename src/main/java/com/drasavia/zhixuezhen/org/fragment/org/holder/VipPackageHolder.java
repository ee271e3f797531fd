/*
 * Shows one VIP package row with its price, description and month count. The child views are
 * public fields, so code outside the holder can reach the row layout and the radio button. Bind
 * only fills the three text views and leaves the radio button untouched.
 */
package com.drasavia.zhixuezhen.org.fragment.org.holder;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.drasavia.zhixuezhen.app.org.viewholder.BaseViewHolder2;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.model.org.VipPackage;

public class VipPackageHolder extends BaseViewHolder2<VipPackage> {

    public ViewGroup layout;
    public TextView descriptionView;
    public TextView priceView;
    public TextView monthsView;
    public RadioButton radioButton;

    public VipPackageHolder(Context context) {
        super(context, R.layout.vip_package);
        layout = itemView.findViewById(R.id.layout);
        descriptionView = itemView.findViewById(R.id.tv_description);
        priceView = itemView.findViewById(R.id.tv_price);
        monthsView = itemView.findViewById(R.id.tv_months);
        radioButton = itemView.findViewById(R.id.rb_radio_button);
    }

    @Override
    public void bind(VipPackage vipPackage, int indexPosition) {
        priceView.setText(vipPackage.priceOfYear);
        descriptionView.setText(vipPackage.description);
        monthsView.setText(vipPackage.months);
    }
}
