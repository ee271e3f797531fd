/*
 * Section header row that shows the bound string in the text_view of the vh_header_for_order
 * layout; the index is ignored.
 */
package com.drasavia.zhixuezhen.app.org.viewholder;

import android.content.Context;
import android.widget.TextView;

import com.drasavia.res.IdRes;
import com.drasavia.res.LayoutRes;

public class HeaderViewHolder extends BaseViewHolder2<String> {
    TextView titleView;

    public HeaderViewHolder(Context context) {
        super(context, LayoutRes.vh_header_for_order);
        titleView = (TextView) itemView.findViewById(IdRes.text_view);
    }

    @Override
    public void bind(String data, int index) {
        titleView.setText(data);
    }
}
