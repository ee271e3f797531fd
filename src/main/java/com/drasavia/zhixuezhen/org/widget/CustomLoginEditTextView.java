/*
 * A compound login field that inflates view_custom_login_edit, binds its title label and clearable
 * edit text through ButterKnife, and styles the title from XML attributes. Constructors that get
 * attributes call readAttributes before initView, because initView applies the values
 * readAttributes stored. The context-only constructor skips reading, so titleSize stays 0,
 * titleText stays null and titleColor stays -1.
 */
package com.drasavia.zhixuezhen.org.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drasavia.zhixuezhen.org.R;

/**
 * 自定义登录的edittextview
 */

public class CustomLoginEditTextView extends RelativeLayout {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.edit_text)
    ClearableEditText editText;

    private float titleSize;
    private float hintSize;
    private float minHeight;
    private float maxHeight;
    private String titleText;
    private String hint;
    private int iconRes = -1;
    private int inputFlags;
    private int titleColor = -1;

    public CustomLoginEditTextView(Context context) {
        super(context);
        initView(context);
    }

    public CustomLoginEditTextView(Context context,AttributeSet attrs){
        super(context,attrs);
        readAttributes(context,attrs);
        initView(context);
    }
    public CustomLoginEditTextView(Context context,AttributeSet attrs,int defStyleAttr){
        super(context,attrs,defStyleAttr);
        readAttributes(context,attrs);
        initView(context);
    }
    public CustomLoginEditTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context,attrs);
        initView(context);
    }

    private void readAttributes(Context context, AttributeSet attrs){
        TypedArray array = context.obtainStyledAttributes(attrs,R.styleable.CustomLoginEditTextView);
        // Indices follow R.styleable.CustomLoginEditTextView. Sizes default to dim_15
        // and are returned in pixels.
        titleSize = array.getDimension(7,context.getResources().getDimension(R.dimen.dim_15));
        // The default -1, read as an ARGB int, is 0xFFFFFFFF, which is opaque white.
        titleColor = array.getColor(6,-1);
        titleText = array.getString(8);


        hintSize = array.getDimension(5,context.getResources().getDimension(R.dimen.dim_15));
        hint = array.getString(1);
        array.recycle();
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.view_custom_login_edit,this);
        // Binding has to come after inflation so that tv_title and edit_text exist; it assigns
        // tvTitle and editText through CustomLoginEditTextView_ViewBinding.
        ButterKnife.bind(this);

        tvTitle.setText(titleText);
        // Uses the pixel unit because getDimension already returned pixels, and a scaled unit
        // would apply the density again.
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        tvTitle.setTextColor(titleColor);

    }
}
