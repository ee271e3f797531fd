package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Stand-in for the Getui push manager. No push server is reachable: initialize and
 * registerPushIntentService record the service classes, and the alias is kept here. Once the client
 * is initialized, registering an intent service starts it with the client id (made once per
 * process, as the service makes one per install) and then with the online state, as the started
 * client does. A test can deliver a pass-through message to the registered intent service with
 * deliverMessageForTest and read the bound alias with getAliasForTest.
 */
public class PushManager {
    private static final PushManager instance = new PushManager();

    private Class<?> pushServiceClass;
    private Class<? extends GTIntentService> intentServiceClass;
    private String alias;
    private final String clientId = UUID.randomUUID().toString().replace("-", "");

    public static PushManager getInstance() {
        return instance;
    }

    public synchronized void initialize(Context context, Class<?> serviceClass) {
        pushServiceClass = serviceClass;
    }

    public synchronized void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        intentServiceClass = serviceClass;
        if (serviceClass != null && pushServiceClass != null) {
            context.startService(new Intent(context, serviceClass).setAction(GTIntentService.ACTION_CLIENT_ID)
                    .putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId));
            context.startService(new Intent(context, serviceClass).setAction(GTIntentService.ACTION_ONLINE_STATE)
                    .putExtra(GTIntentService.EXTRA_ONLINE, true));
        }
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

    /** For tests only: the alias bound to the client id, or null when none is. */
    public synchronized String getAliasForTest() {
        return alias;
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
