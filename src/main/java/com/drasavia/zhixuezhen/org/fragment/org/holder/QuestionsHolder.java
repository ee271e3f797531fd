/*
 * Static row that forwards taps on its setting_item_widget view to the supplied callback, passing
 * the tapped view along; bind does nothing since the row carries no data.
 */
package com.drasavia.zhixuezhen.org.fragment.org.holder;

import android.content.Context;
import android.view.View;

import com.drasavia.zhixuezhen.app.org.viewholder.BaseViewHolder2;
import com.drasavia.zhixuezhen.org.R;
import org.cybelix.ClickCallback;

public class QuestionsHolder extends BaseViewHolder2<Void> {

    private ClickCallback<View, Void> clickListener;

    public QuestionsHolder(Context context, ClickCallback<View, Void> clickCallback) {
        super(context, R.layout.vh_questions);
        clickListener = clickCallback;
        itemView.findViewById(R.id.setting_item_widget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback receives the tapped child view, not the row's itemView.
                clickListener.onClick(v);
            }
        });
    }

    @Override
    public void bind(Void questions, int indexPosition) {

    }

}
