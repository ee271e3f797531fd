/*
 * A settings-style row that inflates setting_item_view into itself and fills its left and right
 * labels and icons from XML attributes once, in the constructor. After that, callers change only
 * the right text, the left text color, the badge dot and the new-flag label, and each setter acts
 * directly on the inflated child views.
 */
package com.drasavia.zhixuezhen.org.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasavia.zhixuezhen.org.R;

public class CommonItemView extends RelativeLayout {
    /**
     * These hold attribute values read once in the constructor; of the int fields, only badgeCount
     * is updated later.
     */
    private String leftText,rightText;
    private int leftIconRes,rightIconRes,badgeCount;
    private TextView leftTextView,rightTextView;
    private ImageView leftIcon,rightIcon,badgeView;

    public CommonItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attribute indices are positions in R.styleable.combinationView and must follow
        // its order. Missing icons stay -1.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.combinationView);
        leftText = array.getString(2);
        rightText = array.getString(3);
        leftIconRes = array.getResourceId(1,-1);
        rightIconRes = array.getResourceId(4,-1);
        array.recycle();

        // Inflating with this as the root attaches the layout's children to this view, so the
        // lookups below search those children.
        View relativeLayout = LayoutInflater.from(context).inflate(R.layout.setting_item_view, this);
        leftTextView = (TextView) relativeLayout.findViewById(R.id.tv_left);
        rightTextView = (TextView) relativeLayout.findViewById(R.id.tv_right);
        leftIcon = (ImageView) relativeLayout.findViewById(R.id.iv_left);
        rightIcon = (ImageView) relativeLayout.findViewById(R.id.iv_right);
        badgeView = (ImageView) relativeLayout.findViewById(R.id.iv_badge);

        // A null string means the attribute was absent, and the text from the layout file is kept.
        if (leftText !=null){
            leftTextView.setText(leftText);
        }

        if (rightText != null){
            rightTextView.setText(rightText);
        }
        leftIcon.setImageResource(leftIconRes);
        rightIcon.setImageResource(rightIconRes);
        // badgeCount is still 0 at this point, so the badge starts invisible until setBadgeCount
        // gets a positive value.
        badgeView.setVisibility(badgeCount>0?VISIBLE:INVISIBLE);


    }

    public void setRightText(String rightText) {
        this.rightTextView.setText(rightText);
    }

    public String getRightText() {
        return this.rightTextView.getText().toString();
    }
    public void setBadgeCount(int badgeCount) {
        this.badgeCount=badgeCount;
        // INVISIBLE rather than GONE keeps the badge's space in the layout, so neighbouring views
        // do not move when it toggles.
        badgeView.setVisibility(badgeCount>0?VISIBLE:INVISIBLE);
    }

    public void setTextColor(int color) {
        this.leftTextView.setTextColor(color);
    }
    public void setDisplayNewFlag(boolean visible){
        // The view is looked up on every call instead of being cached; tv_new_flag has to exist in
        // the inflated layout.
        TextView newFlagView=(TextView) findViewById(R.id.tv_new_flag);
        newFlagView.setVisibility(visible?VISIBLE:INVISIBLE);
    }
}
