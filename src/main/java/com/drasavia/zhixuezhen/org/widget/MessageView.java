/*
 * A vertical LinearLayout that shows a list of JLBMessageBean entries as stacked item_message
 * rows. setDatas stores the list, using an empty list in place of null, and calls refreshViews.
 * refreshViews removes all children and inflates one new row per message in list order, so every
 * refresh rebuilds all rows.
 */
package com.drasavia.zhixuezhen.org.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.model.JLBMessageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表显示view
 */

public class MessageView extends android.widget.LinearLayout {
    private List<JLBMessageBean> messages;  //数据源
    private LayoutInflater inflater;
    public MessageView(Context context) {
        this(context, null);
    }

    public MessageView(Context context,@Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MessageView(Context context,@Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        initAttributes(attrs);

    }


    protected void initAttributes(AttributeSet attrs) {
        TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs,
                R.styleable.CommentListView, 0, 0);
        ta.recycle();
        // Makes the message rows stack from top to bottom.
        setOrientation(VERTICAL);
    }

    /*数据源填充*/
    public void setDatas(List<JLBMessageBean> datas){
        // The list is kept by reference, so later changes to it show only after another
        // refreshViews.
        messages = datas == null ? new ArrayList<>() : datas;
        refreshViews();
    }

    /*获取填充view*/
    public void refreshViews(){

        // Clearing first keeps the number of children equal to the number of messages.
        removeAllViews();

        // With no list or an empty list, the view is left with no children.
        if (messages == null || messages.size() == 0) {
            return;
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        View child;
        for (int i = 0; i < messages.size(); i++) {

            child = createItemView(i);
            if (child == null)
                throw new NullPointerException(
                        "listview item layout is null, please check getView()...");

            // Index i puts the rows in list order; all rows share the same full-width, wrap-height
            // params.
            addView(child, i, params);
        }
    }

    /**
     * These fields are overwritten for each row, so after a refresh they refer to the last row's
     * views.
     */
    TextView messageView,timeView;
    /*获取单条消息view*/
    private View createItemView(int position){

        if (inflater == null)
            inflater = LayoutInflater.from(getContext());

        // A null parent with attachToRoot false gives a detached row, which addView then attaches
        // with its params.
        View view = inflater.inflate(R.layout.item_message, null,false);

        messageView = (TextView) view.findViewById(R.id.tv_message);
        timeView = (TextView) view.findViewById(R.id.tv_time);

        JLBMessageBean mb = messages.get(position);
        String message = mb.getHotMsg();
        String orgname = mb.getPlatformName();
        String time = mb.getSendTime();

        // A platform name "A" and message "hi" give "A: hi"; a null value appears as "null"
        // through string concatenation.
        messageView.setText(orgname+": "+message);
        timeView.setText(time);
        return view;
    }




}
