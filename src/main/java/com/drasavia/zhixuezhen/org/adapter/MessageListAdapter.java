/*
 * Shows JLBMessageBean rows in two layouts chosen by item type. Both fill the platform name,
 * title, content and a formatted send time. Type 2 uses its own layout and also fills a footer
 * text.
 */
package com.drasavia.zhixuezhen.org.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.model.JLBMessageBean;
import com.drasavia.zhixuezhen.org.util.TimeUtils;

public class MessageListAdapter extends CustomBaseMultilItemQuickAdapter {

    public static final int TYPE_COMMON = 1;
    public static final int TYPE_SPECIAL = 2;

    private Context context;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        JLBMessageBean bean = (JLBMessageBean) item;
        bindMessage(helper, bean);
    }

    /**
     * Both types are registered before any row is created, so getLayoutIdByType never falls back
     * for them.
     */
    public MessageListAdapter(Context context) {
        this.context = context;
        addItemType(TYPE_COMMON, R.layout.item_message_common_view);
        addItemType(TYPE_SPECIAL, R.layout.item_message_lizi_view);
    }

    protected void bindMessage(BaseViewHolder holder, JLBMessageBean bean) {
        int type = bean.getItemType();
        holder.setText(R.id.tv_message_type, bean.getPlatformName());
        holder.setText(R.id.tv_message_title, bean.getMessageName());
        holder.setText(R.id.tv_message_content, bean.getContent());
        holder.setText(R.id.tv_message_type, bean.getPlatformName());
        String sendTime = bean.getSendTime();
        // The seconds string is multiplied by 1000 into milliseconds, e.g. "90" becomes 90000.
        // When it is empty, the time view keeps whatever a recycled holder last showed, and a
        // non-numeric value makes Long.valueOf throw NumberFormatException.
        if (!TextUtils.isEmpty(sendTime)) {
            // send time is in seconds
            holder.setText(R.id.tv_message_time, TimeUtils.formatTime(Long.valueOf(sendTime) * 1000L));
        }

        // Only the type 2 layout carries the footer view.
        if (type == TYPE_SPECIAL) {
            holder.setText(R.id.tv_message_foot, bean.getFoot());
        }

    }
}
