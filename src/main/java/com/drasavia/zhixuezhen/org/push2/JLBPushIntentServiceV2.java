/*
 * Ties the device to the signed-in user by binding the AppPrefs uid as the push alias once a
 * client id arrives, and records success in a private preference flag. PushHelper.unbindAlias
 * calls requestUnbind, which starts this service with its own action; onHandleIntent intercepts
 * that action before the SDK's normal handling.
 */
package com.drasavia.zhixuezhen.org.push2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.drasavia.zhixuezhen.org.push.PushChannelManager;
import com.drasavia.zhixuezhen.org.util.AppPrefs;

public class JLBPushIntentServiceV2 extends JLBPushIntentService {
    private static final String PREF_NAME = "push.pref";
    private static final String KEY_BIND_ALIAS_FLAG = "bind_alias_flag";
    private static final String ACTION_UNBIND = "com.drasavia.action.UNBIND_ACTION";
    private static final String EXTRA_ALIAS_VALUE = "extra_alias_value";

    /**
     * The uid is read when the request is made, so the alias unbound belongs to the user current
     * at call time; any exception while starting the service is caught and printed.
     */
    public static void requestUnbind(Context context) {
        try {
            Intent intent = new Intent(context, JLBPushIntentServiceV2.class);
            intent.setAction(ACTION_UNBIND);
            intent.putExtra(EXTRA_ALIAS_VALUE, String.valueOf(AppPrefs.getUid()));
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        super.onReceiveClientId(context, clientid);
        // The flag is set only when bindAlias reports success, so a failed bind is retried on the
        // next client-id callback.
        if (!isAliasBound()) {
            String alias = String.valueOf(AppPrefs.getUid());
            boolean ok = PushManager.getInstance().bindAlias(context, alias);
            if (ok) {
                markAliasBound();
            }
            Log.i("GTIntentService", "bind alias " + alias + " ok ? " + ok);
        } else {
            Log.i("GTIntentService", "alias was bound before");
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean b) {
        super.onReceiveOnlineState(context, b);
        if (!b) { //断线时清掉队列
            PushChannelManager.getInstance().clearPending();
            Log.i("GTIntentService", "clear pushes in pool");
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && TextUtils.equals(ACTION_UNBIND, intent.getAction())) {
            unbindAliasNow(this, intent.getStringExtra(EXTRA_ALIAS_VALUE));
            return;
        }
        // Any other intent, including the SDK's own, continues to the base handling.
        super.onHandleIntent(intent);
    }

    private void unbindAliasNow(Context context, String alias) {
        boolean ok = PushManager.getInstance().unBindAlias(context, alias, false);
        // The flag is cleared whatever unBindAlias returns, so the next client id triggers a fresh
        // bind.
        clearAliasBound();
        Log.i("GTIntentService", "unbind alias " + alias + " ok ? " + ok);
    }

    private boolean isAliasBound() {
        return getSharedPreferences(PREF_NAME, MODE_PRIVATE).getBoolean(KEY_BIND_ALIAS_FLAG, false);
    }

    private void markAliasBound() {
        // commit writes synchronously, so the flag is stored before the callback returns.
        getSharedPreferences(PREF_NAME, MODE_PRIVATE).edit().putBoolean(KEY_BIND_ALIAS_FLAG, true).commit();
    }

    private void clearAliasBound() {
        getSharedPreferences(PREF_NAME, MODE_PRIVATE).edit().putBoolean(KEY_BIND_ALIAS_FLAG, false).commit();
    }
}
