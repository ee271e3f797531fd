/*
 * Turns a pending notification into an in-app alert on the given activity. The dialog shows the
 * title and text, and its view button resolves the notification url to an app route and dispatches
 * it. consume returns true at once, while the dialog is only posted to the UI thread.
 */
package com.drasavia.zhixuezhen.org.push;

import android.net.Uri;
import android.view.View;

import com.drasavia.zhixuezhen.app.deeplink.PushRoute;
import com.drasavia.zhixuezhen.app.notification.NotificationListener;
import com.drasavia.zhixuezhen.app.notification.PendingNotification;
import com.drasavia.zhixuezhen.base.widget.MessageAlertDialog;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.base.BaseActivity;
import com.drasavia.zhixuezhen.org.route.ActivityNavigator;
import com.drasavia.zhixuezhen.org.route.OrgRoutes;

public class PushDialogHandler implements NotificationListener {

    private final BaseActivity activity;

    public PushDialogHandler(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean consume(final PendingNotification notification) {
        // Posting to the UI thread lets consume be called from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new MessageAlertDialog(activity)
                        .build2()
                        .setMessage(notification.text)
                        .setTitle(notification.title)
                        .setPositiveButton(activity.getString(R.string.view), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Uri uri = Uri.parse(notification.url);
                                // Only the URL path picks the route, while the whole Uri, query
                                // included, goes to dispatch. An unknown path does nothing.
                                final PushRoute route = OrgRoutes.findRoute(uri.getPath());
                                if (route != null) {
                                    route.dispatch(uri, new ActivityNavigator(activity));
                                }
                            }
                        })
                        .setNegativeButton(activity.getString(R.string.close), null)
                        .setCancelable(false)
                        .show();
            }
        });
        return true;
    }

}
