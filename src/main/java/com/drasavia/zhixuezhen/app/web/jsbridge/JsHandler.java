/*
 * Base for the bridge handlers. dispatch stops if the host fragment or its activity is gone, logs
 * the payload, records the message on the fragment and then calls the subclass's handle. Handlers
 * answer through respond, which logs and forwards to the fragment's sendObjectToJs, and may do so
 * later from a callback. The remaining hooks return defaults for subclasses to override.
 */
package com.drasavia.zhixuezhen.app.web.jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.drasavia.zhixuezhen.app.web.BaseWebFragment;
import com.drasavia.zhixuezhen.app.web.PicJsResponse;
import com.drasavia.zhixuezhen.app.web.client.BridgeWebViewClient;
import com.drasavia.zhixuezhen.base.BaseFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public abstract class JsHandler implements BridgeWebViewClient.ClientCallback {

    public static final String TAG = "JSHandler";
    /**
     * Static, so it is shared by all handlers and can be changed at run time; it gates the payload
     * logging in dispatch and the reply logging in respond.
     */
    public static Boolean debugLogging = true;

    private final BaseWebFragment webView;

    public JsHandler(BaseWebFragment webView) {
        this.webView = webView;
    }

    public BaseWebFragment getWebView() {
        return webView;
    }

    @Override
    public void dispatch(Object o, BridgeWebViewClient.JsMessage message) {
        BaseFragment host = webView.getHost();
        if (host == null || !host.isAdded())
            return;
        FragmentActivity activity = host.getActivity();
        if (activity == null)
            return;
        // isDestroyed exists only from API 17, so older devices skip this check.
        if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed())
            return;
        if (debugLogging && o != null) {
            try {
                // Payloads may be URL-encoded. A malformed % escape makes decode throw
                // IllegalArgumentException, and the raw text is logged instead.
                Log.i(TAG, URLDecoder.decode(o.toString(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                Log.i(TAG, o.toString());
            }
        }
        // The message is stored before handle runs, so it is already in place when handle or a
        // later callback calls respond.
        webView.setJsCallback(message);
        handle(o, message, webView);
    }

    public void respond(Object message) {
        if (debugLogging && message != null) {
            try {
                Log.i(TAG, URLDecoder.decode(message.toString(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                Log.i(TAG, message.toString());
            }
        }
        webView.sendObjectToJs(message);
    }

    public abstract void handle(Object dataToPass, BridgeWebViewClient.JsMessage message, BaseWebFragment webView);

    public void onReady() {
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public boolean consumesBackPress() {
        return false;
    }

    public Activity getActivity() {
        return webView.getActivity();
    }

    public PicJsResponse parseResponse(String message) {
        return webView.parseResponse(message);
    }

}
