/*
 * Message alert dialog that flips a private flag when it is shown or when it is dismissed, so
 * callers can ask afterwards whether either has happened.
 */
package com.drasavia.zhixuezhen.org.widget;

import android.content.Context;

import com.drasavia.zhixuezhen.base.widget.BaseAlertDialog;
import com.drasavia.zhixuezhen.base.widget.MessageAlertDialog;

public class ChangeTrackingDialog extends MessageAlertDialog {
    /**
     * Only ever set to true here, and nothing in this class resets it.
     */
    private boolean changed = false;

    public ChangeTrackingDialog(Context context) {
        super(context);
    }

    @Override
    protected void onShow2(BaseAlertDialog dialog) {
        super.onShow2(dialog);
        changed = true;
    }

    @Override
    protected void onDismiss2(BaseAlertDialog dialog) {
        super.onDismiss2(dialog);
        changed = true;
    }

    public boolean isChanged() {
        return changed;
    }

}
