package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * Stand-in for the Getui intent service the app extends. A pass-through message started by
 * PushManager (action ACTION_TRANSMIT, payload in EXTRA_PAYLOAD) is handed to
 * onReceiveMessageData, the client id (ACTION_CLIENT_ID, EXTRA_CLIENT_ID) to onReceiveClientId and
 * the online state (ACTION_ONLINE_STATE, EXTRA_ONLINE) to onReceiveOnlineState.
 */
public abstract class GTIntentService extends IntentService {
    static final String ACTION_TRANSMIT = "com.igexin.sdk.action.TRANSMIT";
    static final String ACTION_CLIENT_ID = "com.igexin.sdk.action.CLIENT_ID";
    static final String ACTION_ONLINE_STATE = "com.igexin.sdk.action.ONLINE_STATE";
    static final String EXTRA_PAYLOAD = "payload";
    static final String EXTRA_CLIENT_ID = "clientid";
    static final String EXTRA_ONLINE = "online";

    public GTIntentService() {
        super("GTIntentService");
    }

    /**
     * Only pass-through messages, the client id and the online state are dispatched; unlike the
     * Getui SDK, this stub never calls onReceiveServicePid, the notification callbacks or
     * onReceiveCommandResult.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && ACTION_TRANSMIT.equals(intent.getAction())) {
            onReceiveMessageData(this, new GTTransmitMessage(intent.getByteArrayExtra(EXTRA_PAYLOAD)));
        } else if (intent != null && ACTION_CLIENT_ID.equals(intent.getAction())) {
            onReceiveClientId(this, intent.getStringExtra(EXTRA_CLIENT_ID));
        } else if (intent != null && ACTION_ONLINE_STATE.equals(intent.getAction())) {
            onReceiveOnlineState(this, intent.getBooleanExtra(EXTRA_ONLINE, false));
        }
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage msg);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);
}
