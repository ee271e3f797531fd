/*
 * Row holding a single submit button whose click is forwarded to the ClickCallback given at
 * construction. A null callback makes clicks do nothing, and bind has no data to apply.
 */
package com.drasavia.zhixuezhen.app.org.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.drasavia.res.IdRes;
import com.drasavia.res.LayoutRes;
import org.cybelix.ClickCallback;

public class SubmitButtonViewHolder extends BaseViewHolder2<Void> {
    final public TextView buttonView;
    public final ClickCallback<View, Void> onClickAction;

    public SubmitButtonViewHolder(Context context, ClickCallback<View, Void> onClickAction) {
        super(context, LayoutRes.vh_submit_button);
        this.onClickAction = onClickAction;
        this.buttonView = (TextView) itemView.findViewById(IdRes.button);
        // The listener is set once in the constructor, so a recycled holder keeps the same
        // callback however often it is rebound.
        this.buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SubmitButtonViewHolder.this.onClickAction != null) {
                    SubmitButtonViewHolder.this.onClickAction.onClick(v);
                }
            }
        });
    }

    @Override
    public void bind(Void data, int index) {

    }
}
