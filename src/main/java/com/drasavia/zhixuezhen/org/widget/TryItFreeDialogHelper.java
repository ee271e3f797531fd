/*
 * Holds a Context for building an alert and reading its button label. The alert shows the
 * organisation's tryItFreeMsg with a confirm button that has no listener, and nothing is shown
 * when that message is empty.
 */
package com.drasavia.zhixuezhen.org.widget;

import android.content.Context;

import com.drasavia.zhixuezhen.base.widget.MessageAlertDialog;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.model.org.OrgInfo;
import com.drasavia.zhixuezhen.org.util.StringUtil;

public class TryItFreeDialogHelper {

    private final Context context;

    public TryItFreeDialogHelper(Context context) {
        this.context = context;
    }

    public void showTryItFree(OrgInfo org) {
        if (!StringUtil.isEmpty(org.tryItFreeMsg)) {
            new MessageAlertDialog(context)
                    .build2()
                    .setMessage(org.tryItFreeMsg)
                    .setPositiveButton(getString(R.string.confirm), null)
                    .show();
        }
    }

    private String getString(int confirm) {
        return context.getString(confirm);
    }
}
