/*
 * Static load-more footer row: it only inflates view_load_more_custom, and bind ignores its Void
 * item because nothing in the view depends on data.
 */
package com.drasavia.zhixuezhen.org.fragment.org.holder;

import android.content.Context;

import com.drasavia.zhixuezhen.app.org.viewholder.BaseViewHolder2;
import com.drasavia.zhixuezhen.org.R;

public class LoadMoreHolder extends BaseViewHolder2<Void> {

    public LoadMoreHolder(Context context) {
        super(context, R.layout.view_load_more_custom);
    }

    @Override
    public void bind(Void dto, int indexPosition) {

    }
}
