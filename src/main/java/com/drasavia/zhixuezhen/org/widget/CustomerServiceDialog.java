/*
 * Shows a confirm/cancel dialog whose message is the service phone number. On confirm, it hands a
 * tel: URI for that number to the system. The dialog and the activity launch both go through the
 * Activity given at construction.
 */
package com.drasavia.zhixuezhen.org.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.drasavia.zhixuezhen.base.widget.MessageAlertDialog;
import com.drasavia.zhixuezhen.org.R;

public class CustomerServiceDialog {
    public static final String SERVICE_PHONE = "0000-00000000";

    private final Activity activity;

    public CustomerServiceDialog(Activity context) {
        this.activity = context;
    }

    public void show() {
        // The confirm listener starts the call, while cancel is given a null listener of its own.
        new MessageAlertDialog(activity).build2().setMessage(SERVICE_PHONE).setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callServicePhone();
            }
        }).setTitle(getString(R.string.contact_customer_service_phone)).setNegativeButton(getString(R.string.cancel), null).show();
    }

    private void callServicePhone() {
        // The number is wrapped as a tel: URI and sent with ACTION_VIEW rather than any
        // direct-call action.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri data = Uri.parse("tel:" + SERVICE_PHONE);
        intent.setData(data);
        activity.startActivity(intent);
    }

    private String getString(int resId) {
        return activity.getString(resId);
    }
}
