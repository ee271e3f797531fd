/*
 * Reports share outcomes from the social SDK to the user. Success, error and cancel each show a
 * toast built from a string resource. A missing client app opens a dialog that offers to cancel or
 * to open an install link taken from resources. The activity is held for building toasts, dialogs
 * and strings.
 */
package com.drasavia.zhixuezhen.app.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.fqj.sdk.social.SharePlatform;
import com.fqj.sdk.social.listener.ShareListener;
import com.drasavia.R;
import com.drasavia.uibase.toast.ToastHelper;

public class ShareCallbackHandler implements ShareListener {

    private final Activity activity;

    public ShareCallbackHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(SharePlatform platform) {
        new ToastHelper(activity).showSuccessToast(R.string.share_success);
    }

    @Override
    public void onError(SharePlatform platform, String msg) {
        // The SDK message in msg is ignored; every error shows the same resource string.
        new ToastHelper(activity).showErrorToast(R.string.share_error);
    }

    @Override
    public void onCancel(SharePlatform platform) {
        new ToastHelper(activity).showToast(R.string.share_cancel);
    }

    @Override
    public void onClientNotInstalled() {
        // Any exception from building or showing the dialog is printed and swallowed, so the share
        // flow simply ends without a dialog.
        try {
            new AlertDialog.Builder(activity).setTitle(getString(R.string.weixin_share_dailog_title))
                    .setMessage(getString(R.string.weixin_share_dialog_message))
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).setPositiveButton(getString(R.string.go_install_str), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // The install link is parsed from a string resource and opened with
                        // ACTION_VIEW; if no app can handle it, startActivity throws and the error
                        // is only printed.
                        Uri uri = Uri.parse(getString(R.string.weixin_url_str));
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getString(int id) {
        return activity.getString(id);
    }

    public Activity getActivity() {
        return activity;
    }
}
