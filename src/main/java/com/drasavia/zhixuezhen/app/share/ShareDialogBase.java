/*
 * Abstract base for share dialogs built on AbsBaseDialog. The one-argument constructor applies the
 * CommonDialog theme, and onClick does nothing unless a subclass overrides it.
 */
package com.drasavia.zhixuezhen.app.share;

import android.content.Context;
import android.view.View;

import com.drasavia.R;
import com.drasavia.zhixuezhen.base.AbsBaseDialog;

public abstract class ShareDialogBase extends AbsBaseDialog implements View.OnClickListener {

    public ShareDialogBase(Context context) {
        super(context, R.style.CommonDialog);
    }

    public ShareDialogBase(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void onClick(View v) {

    }
}
