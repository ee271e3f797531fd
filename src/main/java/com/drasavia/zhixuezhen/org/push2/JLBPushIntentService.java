/*
 * Receives the push SDK's intent-service callbacks, logs lifecycle events and turns transmitted
 * JSON payloads into notifications through PushChannelManager. Only message data changes app
 * behaviour; the notification-arrived and clicked callbacks are empty.
 */
package com.drasavia.zhixuezhen.org.push2;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.drasavia.zhixuezhen.org.push.PushChannelManager;

import org.json.JSONException;
import org.json.JSONObject;

public class JLBPushIntentService extends GTIntentService {
    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.i("GTIntentService", "onReceiveServicePid -> servicePid = " + pid);
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.i("GTIntentService", "onReceiveClientId -> clientId = " + clientid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        byte[] payload = msg.getPayload();
        // The payload bytes are decoded with the platform default charset.
        String data = new String(payload);
        Log.i("GTIntentService", "onReceiveMessageData -> data = " + data);
        try {
            JSONObject json = new JSONObject(data);
            // Passing null as the fallback makes a missing title or content come back as null, and
            // the check below then drops the message; link and pushId fall back to an empty string
            // and sysPush to 0.
            String title = json.optString("title", null);
            String content = json.optString("content", null);
            String link = json.optString("link");
            int sysPush = json.optInt("sysPush");
            String pushId = json.optString("pushId");
            if (title != null && content != null) {
                // Only sysPush equal to 1 goes through showWithPushId, which also receives pushId;
                // any other value, including an absent key, uses the plain show call.
                if(sysPush == 1){
                    PushChannelManager.getInstance().showWithPushId(context, title, content, link, pushId);
                }else{
                    PushChannelManager.getInstance().show(context, title, content, link);
                }
            }
        } catch (JSONException e) {
            // A payload that is not a JSON object is only logged, and no notification is shown.
            e.printStackTrace();
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean b) {
        Log.i("GTIntentService", "onReceiveOnlineState ->online = " + b);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {
        Log.i("GTIntentService", "onReceiveCommandResult");
    }
}
