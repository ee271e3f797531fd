/*
 * Implements ProgressIndicator with a ProgressDialog whose custom content is a message beside an
 * image that spins while the dialog is visible. The first showProgress call builds the dialog, its
 * content and its show and dismiss listeners. Later calls reuse that dialog and only show it
 * again, so the message and cancelable flag from the first call stay in effect. dismiss closes the
 * dialog and drops it, so the next showProgress builds a fresh dialog with the new message.
 */
package com.drasavia.uibase.progress;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * ProgressDialog的加载框
 */
public class ProgressIndicatorDialog implements ProgressIndicator {

    /**
     * Null before the first showProgress and again after dismiss; whether it is null decides if
     * showProgress builds a new dialog.
     */
    private ProgressDialog dialog;

    private final Context context;

    public ProgressIndicatorDialog(Context context) {
        this.context = context;
    }

    @Override
    public void showProgress(CharSequence message, boolean cancelable) {
        // Stays null when an existing dialog is reused, which tells the later step to keep that
        // dialog's current content.
        View contentView = null;
        if (dialog == null) {
            contentView = View.inflate(context, R.layout.jlb_progress_dialog, null);

            TextView tvMessage = (TextView) contentView.findViewById(R.id.text_view);
            ImageView imageView = (ImageView) contentView.findViewById(R.id.image_view);
            tvMessage.setText(message);
            imageView.setImageResource(R.drawable.icon_loading);

            dialog = new ProgressDialog(context, R.style.JLB_Progress);
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // The rotation starts in onShow, so it runs again each time a kept dialog is
                    // shown after being cancelled; the linear interpolator keeps the turn speed
                    // even.
                    Animation rotate = AnimationUtils.loadAnimation(context, R.anim.rotate_forever);
                    rotate.setInterpolator(new LinearInterpolator());
                    imageView.startAnimation(rotate);
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Cancels the rotation on every dismissal, including a cancel by back press or
                    // outside touch, so it does not keep running on a hidden view.
                    Animation animation = imageView.getAnimation();
                    if (animation != null) {
                        animation.cancel();
                    }
                }
            });
            dialog.setCanceledOnTouchOutside(cancelable);
            dialog.setCancelable(cancelable);
        }
        if (!dialog.isShowing()) {
            dialog.show();
            // ProgressDialog builds its own layout when it is first shown, so the custom view is
            // set after show to replace it, sized from dimension resources in pixels.
            if (contentView != null) {
                int width = getResources().getDimensionPixelSize(R.dimen.jlb_progress_dialog_width);
                int height = getResources().getDimensionPixelSize(R.dimen.jlb_progress_dialog_height);
                dialog.setContentView(contentView,
                        new ViewGroup.LayoutParams(width, height));
            }
        }
    }

    @Override
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
        // Cleared even if already null, so the next showProgress always builds a new dialog that
        // uses its new message.
        dialog = null;
    }

    private Resources getResources() {
        return context.getResources();
    }
}
