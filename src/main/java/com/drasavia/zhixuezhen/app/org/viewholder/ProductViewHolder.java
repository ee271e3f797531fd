/*
 * Product row in an order: bind passes the context, the parsed logo URI, the RGB_565 config and
 * the logo view through a chain of v.a calls. It then fills the title, description, final price,
 * original price and a quantity label.
 */
package com.drasavia.zhixuezhen.app.org.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.f.a.v;
import com.drasavia.res.IdRes;
import com.drasavia.res.LayoutRes;
import com.drasavia.zhixuezhen.module.order.OrderInfo;

public class ProductViewHolder extends BaseViewHolder2<OrderInfo.ProductItem> {
    ImageView logoView;
    TextView nameView, descView, finalPriceView, originPriceView, countView;

    public ProductViewHolder(Context context) {
        super(context, LayoutRes.vh_product_info);
        logoView = (ImageView)itemView.findViewById(IdRes.iv_product_logo);
        nameView = (TextView) itemView.findViewById(IdRes.tv_product_name);
        descView = (TextView) itemView.findViewById(IdRes.tv_product_desc);
        finalPriceView = (TextView) itemView.findViewById(IdRes.tv_final_price);
        originPriceView = (TextView) itemView.findViewById(IdRes.tv_origin_price);
        countView = (TextView) itemView.findViewById(IdRes.tv_product_count);
    }

    @Override
    public void bind(OrderInfo.ProductItem data, int index) {
        // Uri.parse throws NullPointerException on a null logo string, so each bound item needs a
        // logo value.
        v .a(itemView.getContext()).a(Uri.parse(data.logo)).a(Bitmap.Config.RGB_565).a(logoView);
        nameView.setText(data.title);
        descView.setText(data.desc);
        finalPriceView.setText(data.finalPrice);
        originPriceView.setText(data.price);
        // With buyCount 3 the label reads x3; %s also accepts null and prints xnull.
        countView.setText(String.format("x%s", data.buyCount));
    }
}
