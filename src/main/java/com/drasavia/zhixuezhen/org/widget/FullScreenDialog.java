/*
 * Builds a full-screen dialog with no title around a shared layout that holds a close button and a
 * content container. Subclasses fill the container, place or hide the close button and react once
 * the dialog is visible. The Dialog object exists only after show(), so setDismissable and the
 * dismissal in cancelAll affect nothing before it. Any dismissal reaches the DismissCallback, and
 * cancelAll first cancels every request token from the base class.
 */
package com.drasavia.zhixuezhen.org.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.drasavia.zhixuezhen.org.R;

public class FullScreenDialog extends BaseRequestManager {
    private Dialog dialog;
    private DismissCallback dismissCallback;
    private View closeButton;
    /**
     * Applied only when show() builds the dialog; to change an open dialog, use setDismissable.
     */
    private boolean cancelable;  //是否可以取消

    public FullScreenDialog(Activity activity) {
        super(activity);
    }

    public void setDismissCallback(DismissCallback callback) {
        this.dismissCallback = callback;
    }

    public void show() {
        Activity activity = getActivity();
        activity.getWindowManager().getDefaultDisplay().getWidth();
        activity.getWindowManager().getDefaultDisplay().getHeight();

        View view = View.inflate(activity, R.layout.jlb_full_screen_dialog, null);


        closeButton = view.findViewById(R.id.btn_close);
        // A null from createCloseParams keeps the placement that the layout gives the close
        // button.
        RelativeLayout.LayoutParams lllp = createCloseParams(closeButton);
        if (null != lllp) {
            closeButton.setLayoutParams(lllp);
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // With a null hook result the container stays empty.
        if (null != createContentView()) {
            ((FrameLayout) view.findViewById(R.id.container)).addView(createContentView());
        }
        // This runs after the subclass hooks, so it overrides any visibility they set on the
        // button. NewVersionDialog, for example, sets it invisible and then ends with it gone.
        closeButton.setVisibility(shouldShowCloseButton() ? View.VISIBLE : View.GONE);


        dialog = new Dialog(activity);
        dialog.setCancelable(cancelable);
        // requestFeature must come before setContentView, or the window rejects it; hence this
        // order.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // An empty ColorDrawable is transparent and replaces the default framed window background.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        // Stretches the window to fill the screen in both directions.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setContentView(view);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                onDialogShown();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (null != dismissCallback) {
                    dismissCallback.onDismissed();
                }
            }
        });
        dialog.show();
    }

    public interface DismissCallback {
        void onDismissed();
    }

    @Override
    public void cancelAll() {
        super.cancelAll();
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * Works only on a dialog already built by show() and does nothing before that. Unlike
     * setCancelable, it also controls closing by outside touches.
     */
    public void setDismissable(boolean canDismiss) {
        if (null != dialog) {
            dialog.setCancelable(canDismiss);
            dialog.setCanceledOnTouchOutside(canDismiss);
        }
    }


    /**
     * Subclasses return the view to place in the container; the default leaves it empty.
     */
    protected View createContentView() {
        return null;
    }


    protected RelativeLayout.LayoutParams createCloseParams(View closeButton) {
        return null;
    }

    /**
     * Runs from the dialog's show listener, after the window is displayed.
     */
    protected void onDialogShown() {
    }

    public boolean shouldShowCloseButton(){
        return true;
    }
}
