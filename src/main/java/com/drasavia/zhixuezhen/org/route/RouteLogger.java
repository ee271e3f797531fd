/*
 * Records one log event whenever a push id arrives. The event carries device info built from the
 * given Context, and the push id is its content.
 */
package com.drasavia.zhixuezhen.org.route;

import android.content.Context;

import com.drasavia.zhixuezhen.app.deeplink.PushCallback;
import com.drasavia.zhixuezhen.log.LogPoint;
import com.drasavia.zhixuezhen.log.LogPointBuilder;
import com.drasavia.zhixuezhen.log.LogService;
import com.drasavia.zhixuezhen.org.logging.DeviceLogInfo;

public class RouteLogger implements PushCallback {
    @Override
    public void onPushReceived(Context context, String pushID) {
        LogPoint point = buildLogPoint(context, pushID);
        // Only a non-null point from buildLogPoint is handed to LogService.
        if (point != null) {
            LogService.putLog(context, point);
        }
    }

    private LogPoint buildLogPoint(Context context, String pushID) {
        // The event code, its number and the content type are fixed literals, so only the push id
        // varies between calls.
        return new LogPointBuilder<>()
                .setCommonInfo(new DeviceLogInfo(context))
                .setEventNow("8003.1", 3)
                .setContentType(5, pushID)
                .build();
    }
}
