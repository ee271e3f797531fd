/*
 * Static row holding the VIP agreement link; tapping the link text passes that view to the
 * listener given at construction. Bind is empty because the row shows no per-item data.
 */
package com.drasavia.zhixuezhen.org.fragment.org.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.drasavia.zhixuezhen.app.org.viewholder.BaseViewHolder2;
import com.drasavia.zhixuezhen.org.R;
import org.cybelix.ClickCallback;

public class VipAgreementHolder extends BaseViewHolder2<Void> {

    private ClickCallback<View, Void> listener;
    private TextView agreementView;

    public VipAgreementHolder(Context context, ClickCallback<View, Void> listener) {
        super(context, R.layout.vip_agreement);
        this.listener = listener;
        agreementView = itemView.findViewById(R.id.tv_link_vip_agreement);
        agreementView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Qualified so that it reaches the field rather than the constructor parameter of
                // the same name.
                VipAgreementHolder.this.listener.onClick(v);
            }
        });
    }

    @Override
    public void bind(Void aVoid, int indexPosition) {

    }
}
