/*
 * Shows a blocking renewal prompt whose confirm button opens the VIP purchase page in a shell
 * activity.
 */
package com.drasavia.zhixuezhen.org.fragment.org;

import android.text.TextUtils;
import android.view.View;

import com.drasavia.zhixuezhen.base.widget.MessageAlertDialog;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.base.BaseActivity;
import com.drasavia.zhixuezhen.org.base.ShellActivity;

/**
 * VIP续费对话框
 */
public class RenewalVipDialog {

    private final String message;

    public RenewalVipDialog(String message) {
        this.message = message;
    }

    /**
     * No message, so showDialog uses the default renewal text from resources.
     */
    public RenewalVipDialog() {
        this(null);
    }

    public void showDialog(final BaseActivity activity) {
        // An empty string falls back to the default text just as null does.
        String content = TextUtils.isEmpty(message) ? activity.getString(R.string.msg_renewal_vip) : message;
        new MessageAlertDialog(activity).build2().setTitleText(activity.getString(R.string.dialog_title_tips_str))
                .setMessage(content)
                .setNegativeButton(activity.getString(R.string.cancel), null)
                .setPositiveButton(activity.getString(R.string.renewal), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openRenewal(activity);
                    }
                }).setCancelable(false).show();
    }

    private void openRenewal(BaseActivity activity) {
        // Opens GetToBeVipFragment inside a shell activity titled with the renewal string.
        ShellActivity.startShell(-1, activity.getString(R.string.vip_renewal), GetToBeVipFragment.class, activity);
    }
}
