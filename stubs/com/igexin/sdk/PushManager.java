package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Stand-in for the Getui push manager. No push server is reachable: initialize and
 * registerPushIntentService record the service classes, and the alias is kept here. A test can
 * deliver a pass-through message to the registered intent service with deliverMessageForTest.
 */
public class PushManager {
    private static final PushManager instance = new PushManager();

    private Class<?> pushServiceClass;
    private Class<? extends GTIntentService> intentServiceClass;
    private String alias;

    public static PushManager getInstance() {
        return instance;
    }

    public synchronized void initialize(Context context, Class<?> serviceClass) {
        pushServiceClass = serviceClass;
    }

    public synchronized void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        intentServiceClass = serviceClass;
    }

    public synchronized boolean bindAlias(Context context, String alias) {
        if (TextUtils.isEmpty(alias)) {
            return false;
        }
        this.alias = alias;
        return true;
    }

    public synchronized boolean unBindAlias(Context context, String alias, boolean isSelf) {
        if (alias == null || !alias.equals(this.alias)) {
            return false;
        }
        this.alias = null;
        return true;
    }

    /**
     * For tests only: starts the registered intent service with a pass-through message carrying
     * payload, as the push server would. Returns false when no intent service is registered.
     */
    public boolean deliverMessageForTest(Context context, byte[] payload) {
        Class<? extends GTIntentService> target;
        synchronized (this) {
            target = intentServiceClass;
        }
        if (target == null) {
            return false;
        }
        Intent intent = new Intent(context, target);
        intent.setAction(GTIntentService.ACTION_TRANSMIT);
        intent.putExtra(GTIntentService.EXTRA_PAYLOAD, payload);
        context.startService(intent);
        return true;
    }
}
