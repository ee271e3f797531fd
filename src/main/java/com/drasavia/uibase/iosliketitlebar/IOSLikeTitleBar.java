/*
 * A title bar built from ios_title_bar with left, center and right containers, which callers fill
 * with icons, text buttons, titles or their own views. init inflates the layout into this
 * FrameLayout and attaches one LayoutChangeListener to the left and right containers so they keep
 * equal widths. refresh clears all three containers and asks the TitleBarCallback to refill them,
 * so setTitleBarCallback must come first. The add helpers inflate small layouts without a parent
 * and attach them with explicit sizes based on the title_bar_height dimension.
 */
package com.drasavia.uibase.iosliketitlebar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可以自定义左中右视图的titlebar，并内置了一些常用的实现方法
 */
public class IOSLikeTitleBar extends FrameLayout {
    private ViewGroup leftContainer;
    private ViewGroup centerContainer;
    private ViewGroup rightContainer;
    private View titleLayout;
    /**
     * Supplies the background color resource and the views for each container; refresh cannot run
     * without it.
     */
    private TitleBarCallback callback;
    private LayoutChangeListener layoutChangeListener;

    public IOSLikeTitleBar(Context context) {
        super(context);
        init(context);
    }

    public IOSLikeTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IOSLikeTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 必须在 refresh() 调用之前调用
     */
    @Deprecated
    public void setTitleBarCallback(TitleBarCallback callback) {
        this.callback = callback;
    }

    /**
     * 刷新title，需要先通过 setTitleBarCallback 传入 TitleBarCallback 才能用
     */
    @Deprecated
    public void refresh() {
        if (callback == null) {
            throw new IllegalStateException("callback not set, please call setTitleBarCallback first");
        }
        // getBackgroundColor is read as a color resource id, not as a color value.
        titleLayout.setBackgroundColor(getResources().getColor(callback.getBackgroundColor()));
        // The containers are emptied before the callback refills them, so repeated refreshes do
        // not stack duplicate views. requestLayout and invalidate then apply the new content.
        centerContainer.removeAllViewsInLayout();
        rightContainer.removeAllViewsInLayout();
        leftContainer.removeAllViewsInLayout();
        callback.onCreateCenterView(centerContainer, this);
        callback.onCreateRightView(rightContainer, this);
        callback.onCreateLeftView(leftContainer, this);
        requestLayout();
        invalidate();
    }

    /**
     * 添加一个Icon
     */
    public ImageView addIcon(ViewGroup container, Drawable iconDrawable, View.OnClickListener onClickListener) {
        ImageView iconView = inflateView(R.layout.icon_in_title_bar);
        iconView.setImageDrawable(iconDrawable);
        iconView.setOnClickListener(onClickListener);
        // Icons are square, with each side equal to the title bar height in pixels, and use
        // LinearLayout parameters.
        int h_w = getDimensionById(R.dimen.title_bar_height);
        container.addView(iconView, new LinearLayout.LayoutParams(h_w, h_w));
        return iconView;
    }

    /**
     * 同上，只不过是Icon的Id
     */
    public ImageView addIconButton(ViewGroup container, int iconId, View.OnClickListener onClickListener) {
        return addIcon(container, getDrawableById(iconId), onClickListener);
    }

    /**
     * 添加一个文本视图到指定的容器中，类似于{@link #addIconButton(ViewGroup, int, View.OnClickListener)}
     */
    public TextView addTextButton(ViewGroup container, CharSequence textcontent, View.OnClickListener onClickListener) {
        TextView textView = inflateView(R.layout.text_in_title_bar);
        textView.setText(textcontent);
        // Only a non-null listener turns on clicking. With null, as passed by addText, the view
        // keeps whatever enabled and clickable state its layout gives it.
        if (onClickListener != null) {
            textView.setEnabled(true);
            textView.setClickable(true);
            textView.setOnClickListener(onClickListener);
        }
        container.addView(textView
                , new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getDimensionById(R.dimen.title_bar_height)));
        return textView;
    }

    /**
     * 效果等同于{@link #addTextButton(ViewGroup, CharSequence, View.OnClickListener)}，只不过第3个参数为null
     */
    public TextView addText(ViewGroup container, CharSequence textcontent) {
        return addTextButton(container, textcontent, null);
    }

    /**
     * 添加一个Title，也就是标题。通过textColor去决定显示的文本颜色，
     */
    public TextView addTitle(ViewGroup container, CharSequence textcontent, int textColor) {
        TextView title = inflateView(R.layout.default_title_bar_title);
        // textColor is read as a color resource id. Zero or negative values, such as the -1 from
        // addTitleWithoutColor, keep the layout's own color.
        if (textColor > 0) {
            title.setTextColor(getResources().getColor(textColor));
        }
        container.addView(title);
        title.setText(textcontent);
        return title;
    }

    /**
     * 效果等同于{@link #addTitle(ViewGroup, CharSequence, int)}，只不过 textcolor 写死为 -1
     */
    public TextView addTitleWithoutColor(ViewGroup container, CharSequence textcontent) {
        return addTitle(container, textcontent, -1);
    }

    /**
     * 修改Title的内容
     */
    public void setTitle(CharSequence title) {
        // Looks up the first view with id title_text_view anywhere under this bar; if there is
        // none, the call does nothing.
        TextView titleText = (TextView) findViewById(R.id.title_text_view);
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    /**
     * 设置一个View添加到TitleBar中，并且设置点击事件监听器
     */
    public void addView(ViewGroup container, View view, View.OnClickListener onClickListener) {
        // The listener is set as given, including null, and the view is sized to wrap its content.
        view.setOnClickListener(onClickListener);
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                , ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void init(Context context) {
        inflate(context, R.layout.ios_title_bar, this);
        titleLayout = findViewById(R.id.title_layout);
        leftContainer = (ViewGroup) titleLayout.findViewById(R.id.title_left_view);
        centerContainer = (ViewGroup) titleLayout.findViewById(R.id.title_center_view);
        rightContainer = (ViewGroup) titleLayout.findViewById(R.id.title_right_view);
        // One listener is created and shared by both containers, because either of them can change
        // the width the other must match.
        if (layoutChangeListener == null) {
            layoutChangeListener = new LayoutChangeListener(leftContainer, rightContainer);
        }
        rightContainer.addOnLayoutChangeListener(layoutChangeListener);
        leftContainer.addOnLayoutChangeListener(layoutChangeListener);
    }

    private Drawable getDrawableById(int drawableId) {
        return getResources().getDrawable(drawableId);
    }

    private int getDimensionById(int dimenId) {
        return getResources().getDimensionPixelSize(dimenId);
    }

    private <T extends View> T inflateView(int layoutId) {
        // With a null root, the inflated layout's own layout parameters are dropped, which is why
        // callers pass sizes to addView. The unchecked cast fails with ClassCastException at the
        // caller when the layout's root is not of type T.
        return (T) inflate(getContext(), layoutId, null);
    }
}
