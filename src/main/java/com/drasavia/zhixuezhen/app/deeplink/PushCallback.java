/*
 * Told the push id after a wrapped route has dispatched.
 */
package com.drasavia.zhixuezhen.app.deeplink;

import android.content.Context;

public interface PushCallback {
    void onPushReceived(Context context,String pushId);
}
