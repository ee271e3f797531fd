/*
 * Eager singleton that starts the push SDK with JLBPushService, registers JLBPushIntentServiceV2
 * for callbacks and keeps the context for later unbinding.
 */
package com.drasavia.zhixuezhen.org.push2;

import android.content.Context;

import com.igexin.sdk.PushManager;

public class PushHelper {
    private static PushHelper instance = new PushHelper();

    public static PushHelper getInstance() {
        return instance;
    }

    private Context context;

    public void initialize2(Context context) {
        this.context = context;
        PushManager.getInstance().initialize(context, JLBPushService.class);
        PushManager.getInstance().registerPushIntentService(context, JLBPushIntentServiceV2.class);
    }


    /**
     * 解绑
     */
    public void unbindAlias() {
        // Until initialize2 has run there is no context, so unbinding silently does nothing.
        if (context == null) {
            return;
        }
        JLBPushIntentServiceV2.requestUnbind(context);
    }
}
