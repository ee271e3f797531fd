/*
 * Shows one VIP privilege as an image loaded through Glide plus a caption. The two-argument
 * constructor sets the row width. The one-argument form delegates with -1 for full width and then
 * adds bottom padding to the image's parent. The privileges strip uses the width form, so its
 * items get no extra padding.
 */
package com.drasavia.zhixuezhen.org.fragment.org.holder;

import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.drasavia.zhixuezhen.app.org.viewholder.BaseViewHolder2;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.model.org.VipPrivileges;

public class VipPrivilegeHolder extends BaseViewHolder2<VipPrivileges.VipPrivilege> {

    public ImageView imageView;
    public TextView textView;

    public VipPrivilegeHolder(Context context) {
        this(context, -1);
        ViewGroup parent = (ViewGroup) imageView.getParent();
        LinearLayout.LayoutParams pl = (LinearLayout.LayoutParams) parent.getLayoutParams();
        // Only the bottom padding is set, to dim_14; the other three sides are reset to 0.
        parent.setPadding(0, 0, 0, context.getResources().getDimensionPixelSize(R.dimen.dim_14));
    }

    public VipPrivilegeHolder(Context context, int width) {
        super(context, R.layout.vh_vip_privilege);
        imageView = itemView.findViewById(R.id.image_view);
        textView = itemView.findViewById(R.id.text_view);
        // A positive width fixes the item width with wrap-content height (-2); zero or negative
        // falls back to MATCH_PARENT (-1).
        if (width > 0) {
            itemView.setLayoutParams(new ViewGroup.LayoutParams(width, -2));
        } else {
            itemView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        }
    }

    @Override
    public void bind(VipPrivileges.VipPrivilege vipPrivilege, int indexPosition) {
        // Uses the context kept by the base class.
        Glide.with(context)
                .load(Uri.parse(vipPrivilege.image))
                .into(imageView);
        textView.setText(vipPrivilege.text);
    }
}
