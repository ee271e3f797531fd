/*
 * Fixed header row with a search-template text and a title that opens the feedback screen. All
 * content is set in the constructor, so bind takes Void and does nothing.
 */
package com.drasavia.zhixuezhen.org.fragment.org.holder;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.drasavia.zhixuezhen.app.org.viewholder.BaseViewHolder2;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.activity.FeedBackActivity;

public class LikeHeaderHolder extends BaseViewHolder2<Void> {

    TextView titleView;
    TextView templateView;

    public LikeHeaderHolder(final Context context) {
        super(context, R.layout.layout_like_header);

        titleView = itemView.findViewById(R.id.text_view);
        templateView = itemView.findViewById(R.id.tv_template);

        // The string resource is parsed as HTML, so markup in it renders as styled text rather
        // than literal tags.
        templateView.setText(Html.fromHtml(context.getString(R.string.org_text_search_template)));

        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FeedBackActivity.class);
                // The feedback screen receives its hint text under the key hint_text.
                intent.putExtra("hint_text", context.getString(R.string.org_text_search_feed_desc));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void bind(Void dto, int indexPosition) {

    }
}
