/*
 * Displays a section title string: unlike the plain header holder, the text view is looked up by
 * id inside vh_header_title, and bind only replaces its text.
 */
package com.drasavia.zhixuezhen.org.fragment.org.holder;

import android.content.Context;
import android.widget.TextView;

import com.drasavia.zhixuezhen.app.org.viewholder.BaseViewHolder2;
import com.drasavia.zhixuezhen.org.R;

public class HeaderTitleHolder extends BaseViewHolder2<String> {

    TextView textView;

    public HeaderTitleHolder(Context context) {
        super(context, R.layout.vh_header_title);
        textView = itemView.findViewById(R.id.text_view);
    }

    @Override
    public void bind(String item, int indexPosition) {
        textView.setText(item);
    }
}
