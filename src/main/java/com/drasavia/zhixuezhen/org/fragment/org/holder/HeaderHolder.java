/*
 * Displays a plain string header; the layout's root view is the text view itself, so the
 * constructor casts itemView directly and bind only sets the text.
 */
package com.drasavia.zhixuezhen.org.fragment.org.holder;

import android.content.Context;
import android.widget.TextView;

import com.drasavia.zhixuezhen.app.org.viewholder.BaseViewHolder2;
import com.drasavia.zhixuezhen.org.R;

public class HeaderHolder extends BaseViewHolder2<String> {

    TextView textView;

    public HeaderHolder(Context context) {
        super(context, R.layout.header_vh);
        textView = (TextView) itemView;
    }

    @Override
    public void bind(String item, int indexPosition) {
        textView.setText(item);
    }
}
