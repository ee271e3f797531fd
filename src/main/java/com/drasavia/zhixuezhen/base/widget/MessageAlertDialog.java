/*
 * Alert dialog whose content is a single message TextView, set as plain or HTML text, under an
 * optional title. It keeps the base class order: build2 or build binds messageView, the setters
 * store text and flags, and updateButtons at show time reveals the message only when one was set.
 */
package com.drasavia.zhixuezhen.base.widget;

import android.content.Context;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasavia.R;

public class MessageAlertDialog extends BaseAlertDialog {
    private TextView messageView;
    private boolean hasMessage = false;

    public MessageAlertDialog(Context context) {
        super(context);
    }

    @Override
    public View createContentView() {
        return View.inflate(getContext(), R.layout.layout_alert_dialog_message, null);
    }

    @Override
    public BaseAlertDialog setTitle(String title) {
        // Routes through setTitleText, which sets the same hasTitle flag and text as the base
        // method.
        return setTitleText(title);
    }

    @Override
    public void bindViews(View view) {
        // The base binding runs first so its views are found and hidden; the message view is then
        // looked up in the whole inflated root, which already holds this class's content.
        super.bindViews(view);
        messageView = (TextView) view.findViewById(R.id.txt_msg);
        messageView.setVisibility(View.GONE);
    }

    @Override
    public void updateButtons() {
        super.updateButtons();
        if (hasMessage) {
            messageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same as build() but returns this type, so message setters can be chained directly.
     */
    public MessageAlertDialog build2() {
        build();
        return this;
    }

    public MessageAlertDialog setMessage(String message) {
        hasMessage = true;
        messageView.setText(message);
        return this;
    }

    public MessageAlertDialog setTitleText(String title) {
        hasTitle = true;
        titleView.setText(title);
        return this;
    }

    public MessageAlertDialog setMessageHtml(String message) {
        hasMessage = true;
        // The message is parsed as HTML markup rather than shown as literal text.
        messageView.setText(Html.fromHtml(message));
        return this;
    }

    public MessageAlertDialog setMessageTextSize(int sizePixel) {
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePixel);
        return this;
    }

    /**
     * Replaces the message's layout params with new wrap-content ones carrying only these margins.
     * At density 2, the left margin is 18 * 2 + 0.5 = 36.5, cast to 36, and the top and bottom
     * margins are 22.
     */
    public MessageAlertDialog applyMessageMargins() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        int leftMargin = (int) dpToPx(context, 18);
        int topBottomMargin = (int) dpToPx(context, 11);
        lp.leftMargin = leftMargin;
        lp.topMargin = topBottomMargin;
        lp.bottomMargin = topBottomMargin;
        messageView.setLayoutParams(lp);
        return this;
    }

    public MessageAlertDialog setMessageLineSpacing(int spacing) {
        // Adds the given pixels to each line and doubles the line height through the multiplier of
        // 2.
        messageView.setLineSpacing(spacing, 2f);
        return this;
    }

    private static float dpToPx(Context context, int dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return dp * metrics.density + 0.5f;
    }
}
