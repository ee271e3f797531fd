/*
 * A horizontal settings row made of a title area, a container for value views, and an arrow. The
 * constructor inflates jlb_setting_item_widget, puts a title layout into the title container,
 * reads title, hint, color, sizes and ems, and then applies the title and hint. The value TextView
 * is created on first need: if valueView is null, setText, setValue or setTextHint inflates one
 * into the container, and later calls reuse it. Each call that takes a showArrow flag sets the
 * arrow's visibility.
 */
package com.drasavia.zhixuezhen.org.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.util.DensityUtils;

public class JLBSettingItemWidget extends LinearLayout {
    /**
     * Default title and value text size in dp; the constructor converts it to pixels.
     */
    private static final int DEFAULT_SIZE=13;

    private TextView titleView;
    private TextView valueView;

    private FrameLayout titleContainer;
    private LinearLayout container;
    private View arrowView;

    private CharSequence title;
    private float titleSize;
    private int hintColor;
    private float valueSize;
    private boolean showArrow;

    private CharSequence hint;

    public JLBSettingItemWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int defaultLayout;
        // Passing this as the root attaches the inflated layout to this LinearLayout.
        View view=View.inflate(context, R.layout.jlb_setting_item_widget,this);
        arrowView=view.findViewById(R.id.arrow);
        container=(LinearLayout) view.findViewById(R.id.container);
        titleContainer=(FrameLayout) view.findViewById(R.id.title_container);

        TypedArray typedArray=context.obtainStyledAttributes(attrs, R.styleable.JLBSettingItemWidget);
        // The hasValue checks keep the field defaults (null, false) when attributes are absent.
        if(typedArray.hasValue(5)){
            title = typedArray.getString(5);
        }
        if(typedArray.hasValue(0)){
            showArrow =typedArray.getBoolean(0,false);
        }
        if(typedArray.hasValue(1)){
            hint =typedArray.getString(1);
        }
        // Without this attribute hintColor falls back to the default hint color.
        hintColor =typedArray.getColor(2,
                ContextCompat.getColor(context,R.color.color_A2A3A8)
        );
        defaultLayout= typedArray.getResourceId(6,0);
        // A layout given by attribute index 6 replaces the default title layout, and a resource id
        // of 0 means none was given. Either layout must contain jlb_setting_item_title, which is
        // looked up below.
        titleContainer.addView(View.inflate(context,defaultLayout<=0?R.layout.jlb_setting_item_text_view:defaultLayout,null));
        int textSize= (int) DensityUtils.dp2px(context, DEFAULT_SIZE);
        titleSize= typedArray.getDimensionPixelSize(7,textSize);
        valueSize= typedArray.getDimensionPixelSize(4,textSize);
        titleView= (TextView) titleContainer.findViewById(R.id.jlb_setting_item_title);
        int ems=typedArray.getInt(3,0);
        // An ems value of 0 or less leaves the title width as the layout defines it.
        if(ems>0){
            titleView.setEms(ems);
        }
        typedArray.recycle();
        // The pixel unit is used because getDimensionPixelSize already returned pixels.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleSize);
        if(title !=null){
            // The arrow attribute is applied only through setTitle, so without a title the arrow
            // keeps its visibility from the layout file.
            setTitle(title, showArrow);
        }
        if(hint !=null){
            // No valueView exists yet, so this adds a hint view and always shows the arrow,
            // whatever the arrow attribute says.
            setTextHint(hint);
        }
    }

    @Override
    protected void onFinishInflate(){
        super.onFinishInflate();


    }

    public void setTitle(CharSequence title, boolean showArrow){
        titleView.setText(title);
        setArrowVisible(showArrow);
    }

    /**
     * Each call inflates and appends a new TextView and points valueView at it; setText and
     * setValue call this only when valueView is still null.
     */
    public void addValueText(CharSequence text, boolean showArrow){
        setArrowVisible(showArrow);
        TextView tv= (TextView) View.inflate(getContext(),R.layout.jlb_setting_item_text_view,null);
        tv.setText(text);
        tv.setTextColor(getResources().getColor(R.color.color_8e8e93));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,valueSize);
        tv.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
        addContentView(tv,showArrow);
        valueView=tv;
    }

    /**
     * Appends any view to the value container and sets the arrow from the flag.
     */
    public void addContentView(View view, boolean showArrow){
        container.addView(view);
        setArrowVisible(showArrow);
    }

    /**
     * When it reuses the existing view, the arrow is left as it is; when it creates one, it uses
     * the last stored showArrow.
     */
    public void setText(CharSequence text){
        if(valueView !=null){
            valueView.setText(text);
            // The value color is set again because the view may have been created as a hint view,
            // which never got a text color.
            valueView.setTextColor(getResources().getColor(R.color.color_8e8e93));
        }else {
            addValueText(text,showArrow);
        }
    }

    public void setValue(CharSequence value,boolean showArrow){
        // The flag is stored so that a later setText that creates the view uses it.
        this.showArrow = showArrow;
        if(valueView!=null){
            valueView.setText(value);
            setArrowVisible(showArrow);
        }else {
            addValueText(value,showArrow);
        }
    }

    public CharSequence getText(){
        if(valueView!=null){
            return valueView.getText();
        }
        // Gives an empty string until a value or hint view exists.
        return "";
    }

    private void setArrowVisible(boolean visible){
        // GONE frees the arrow's space so the value can extend to the edge.
        arrowView.setVisibility(visible?VISIBLE:GONE);
    }

    public void setTextHint(CharSequence textHint){
        if (valueView != null) {
            // When a value view already exists, the hint is written as real text in the value
            // color, not as a hint.
            valueView.setText(textHint);
            valueView.setTextColor(getResources().getColor(R.color.color_8e8e93));
        }else {
            addHintView(textHint,true);
        }
    }

    public void addHintView(CharSequence hint,boolean showArrow){
        setArrowVisible(showArrow);
        TextView tv= (TextView) View.inflate(getContext(),R.layout.jlb_setting_item_text_view,null);
        // As a hint, the text shows only while the view has no text, and it uses hintColor from
        // the attributes.
        tv.setHint(hint);
        tv.setHintTextColor(hintColor);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,valueSize);
        tv.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
        addContentView(tv,showArrow);
        valueView=tv;
    }
}
