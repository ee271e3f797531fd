/*
 * Wraps an Android Dialog around a shared alert layout whose middle slot holds a view supplied by
 * a subclass through createContentView. Callers must call build() first, because it inflates the
 * layout, binds the title, buttons and divider, and creates the Dialog; the setters after that
 * write into those views and record flags. show() then turns the hasTitle, hasPositive and
 * hasNegative flags into visibility, keeping at least one button visible, before displaying the
 * dialog. Dismiss and show events are forwarded to the overridable onDismiss2 and onShow2 hooks.
 */
package com.drasavia.zhixuezhen.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drasavia.R;

/**
 * 封装AlertDialog，扩展任意自定义View作为其内容 设置和使用Dialog时使用创建者模式（Builder pattern）
 */
public abstract class BaseAlertDialog {
    protected Context context;
    /**
     * Null until build() runs; setCancelable, show and dismiss use it directly, so they must come
     * after build().
     */
    protected Dialog dialog;
    protected Display display;

    protected TextView titleView;
    protected Button positiveButton;
    protected Button negativeButton;
    protected TextView splitView;
    protected View splitLine;

    /**
     * Set by the setters and turned into visibility by updateButtons, so which parts appear is
     * decided at show time rather than in each setter.
     */
    protected boolean hasTitle = false;
    protected boolean hasPositive = false;
    protected boolean hasNegative = false;

    public BaseAlertDialog(Context context) {
        // The display is captured once so build() can size the dialog relative to its width.
        this.display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        this.context = context;
    }

    /**
     * Called from build(); the returned view gets match-parent width and wrap-content height and
     * is added to the container, so it must not already have a parent.
     */
    public abstract View createContentView();

    public BaseAlertDialog build() { // build that view
        View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog, null);

        // The root is 85% of the display width, truncated: a 1080-pixel-wide display gives 918
        // pixels, while the height wraps the content.
        view.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout contentContainer = (FrameLayout) view.findViewById(R.id.content_container);
        View content = createContentView(); // 由子类创建
        content.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentContainer.addView(content);

        // Binding runs after the subclass content has been added, so an overriding bindViews can
        // also find views inside that content.
        bindViews(view);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // Both listeners hand this wrapper, not the DialogInterface, to the hooks.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onDismiss2(BaseAlertDialog.this);
            }
        });

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                onShow2(BaseAlertDialog.this);
            }
        });

        return this;
    }

    /**
     * Empty hook for subclasses; it runs on every dismissal of the Dialog, including those from
     * dismiss() and from auto-dismissing buttons.
     */
    protected void onDismiss2(BaseAlertDialog baseAlertDialog) {

    }

    protected void onShow2(BaseAlertDialog baseAlertDialog) {

    }

    /**
     * Every bound view starts hidden, so anything the caller never configures stays hidden;
     * splitLine is left for updateButtons to set.
     */
    public void bindViews(View view) {
        titleView = (TextView) view.findViewById(R.id.txt_title);
        titleView.setVisibility(View.GONE);
        negativeButton = (Button) view.findViewById(R.id.btn_negative);
        negativeButton.setVisibility(View.GONE);
        positiveButton = (Button) view.findViewById(R.id.btn_positive);
        positiveButton.setVisibility(View.GONE);

        splitView = (TextView) view.findViewById(R.id.tv_split);
        splitView.setVisibility(View.GONE);

        splitLine = view.findViewById(R.id.v_split);
    }

    /**
     * Needs build() to have run, since titleView is null before that; the title only becomes
     * visible when show() applies hasTitle.
     */
    public BaseAlertDialog setTitle(String title) {
        hasTitle = true;
        titleView.setText(title);
        return this;
    }

    /**
     * The size is taken in raw pixels, not sp.
     */
    public BaseAlertDialog setTitleSize(int sizePixel) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePixel);
        return this;
    }

    public BaseAlertDialog setTitleColor(int color) {
        titleView.setTextColor(color);
        return this;
    }

    public BaseAlertDialog setTitleBold() {
        titleView.getPaint().setFakeBoldText(true);
        return this;
    }

    public BaseAlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * Same as the three-argument form with autoDismiss true.
     */
    public BaseAlertDialog setPositiveButton(String text, final View.OnClickListener onClickListener) {
        setPositiveButton(text, onClickListener, true);
        return this;
    }

    public BaseAlertDialog setPositiveButton(String text, final View.OnClickListener onClickListener, final boolean autoDismiss) {
        // A null text marks the button absent: the listener is then ignored and any earlier label
        // and handler stay in place. An empty string still counts as present.
        hasPositive = text != null;
        if (hasPositive) {
            positiveButton.setText(text);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The caller's listener runs first, then the dialog closes when autoDismiss is
                    // true; with a null listener the button only dismisses, or does nothing if
                    // autoDismiss is false.
                    if (onClickListener != null) {
                        onClickListener.onClick(v);
                    }
                    if (autoDismiss) {
                        dismiss();
                    }
                }
            });
        }

        return this;
    }

    public BaseAlertDialog setNegativeButton(String text, final View.OnClickListener onClickListener) {
        setNegativeButton(text, onClickListener, true);
        return this;
    }

    /**
     * Same rules as setPositiveButton, applied to the negative button and hasNegative.
     */
    public BaseAlertDialog setNegativeButton(String text, final View.OnClickListener onClickListener, final boolean autoDismiss) {
        hasNegative = text != null;
        if (hasNegative) {
            negativeButton.setText(text);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onClick(v);
                    }
                    if (autoDismiss) {
                        dismiss();
                    }
                }
            });
        }

        return this;
    }

    /**
     * Visibility is applied before the Dialog appears, so the first frame already shows the chosen
     * buttons; each call to show reapplies it.
     */
    public void show() {
        updateButtons();
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Exactly one of the three button cases matches. For example, with only a negative button set,
     * the negative button shows, the positive one is gone, and the divider is invisible.
     */
    public void updateButtons() {
        if (hasTitle) {
            titleView.setVisibility(View.VISIBLE);
        }

        // With no button configured, a confirm button is supplied that only dismisses, replacing
        // any handler set earlier.
        if (!hasPositive && !hasNegative) { // 至少有1个默认按扭
            positiveButton.setText(R.string.confirm);
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setOnClickListener(new View.OnClickListener() { // 默认点击后关闭对话框
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            // INVISIBLE rather than GONE keeps the divider's space in the layout while hiding it.
            splitLine.setVisibility(View.INVISIBLE);
        }

        if (hasPositive && hasNegative) {
            positiveButton.setVisibility(View.VISIBLE);
            negativeButton.setVisibility(View.VISIBLE);
            splitLine.setVisibility(View.VISIBLE);
        }

        if (hasPositive && !hasNegative) {
            positiveButton.setVisibility(View.VISIBLE);
            negativeButton.setVisibility(View.GONE);
            splitLine.setVisibility(View.INVISIBLE);
        }

        if (!hasPositive && hasNegative) {
            negativeButton.setVisibility(View.VISIBLE);
            positiveButton.setVisibility(View.GONE);
            splitLine.setVisibility(View.INVISIBLE);
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * Resolves string resources through the context given to the constructor.
     */
    public String getString(int res) {
        return context.getString(res);
    }
}
