/*
 * Links the page script and native handlers through one @JavascriptInterface method and
 * evaluateJavascript. A call from the page reaches NativeBridge.postMessage as JSON on a
 * background thread and is posted to the main thread. There handleMessage picks the handler by
 * name and hands it a CallbackMessage for the reply. The handler's send builds a response JSON
 * that _handleMessageFromNative in the page matches to the waiting callback by callbackId. The
 * script is injected on every page load and returns early if the bridge object already exists.
 */
package com.drasavia.zhixuezhen.app.web.client;

import android.annotation.SuppressLint;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * WebViewClient that carries calls between the page and named native handlers.
 * <p>
 * When a page has loaded, a small script defines window.WebViewJavascriptBridge and fires the
 * "WebViewJavascriptBridgeReady" event on the document. The page then calls
 * {@code WebViewJavascriptBridge.callHandler(name, data, callback)}; the call reaches the handler
 * registered under that name, and whatever the handler sends back through its JsMessage is passed
 * to the callback. {@code WebViewJavascriptBridge.send(data, callback)} goes to the default
 * handler given to the constructor.
 */
public class BridgeWebViewClient extends WebViewClient {

    private static final String TAG = "BridgeWebViewClient";

    /**
     * Name under which the native side is visible to the page script.
     */
    private static final String NATIVE_NAME = "ZxzNativeBridge";

    /**
     * Callbacks are kept in the page until a reply with their id arrives. The id combines a
     * counter and the time, so it stays unique within one page.
     */
    private static final String BRIDGE_SCRIPT = "(function() {"
            + "if (window.WebViewJavascriptBridge) { return; }"
            + "var callbacks = {};"
            + "var uniqueId = 1;"
            + "function callHandler(handlerName, data, responseCallback) {"
            + "  if (typeof data === 'function') { responseCallback = data; data = null; }"
            + "  var message = { handlerName: handlerName, data: data };"
            + "  if (responseCallback) {"
            + "    var callbackId = 'cb_' + (uniqueId++) + '_' + new Date().getTime();"
            + "    callbacks[callbackId] = responseCallback;"
            + "    message.callbackId = callbackId;"
            + "  }"
            + "  window." + NATIVE_NAME + ".postMessage(JSON.stringify(message));"
            + "}"
            + "function send(data, responseCallback) { callHandler(null, data, responseCallback); }"
            + "function handleMessageFromNative(messageJSON) {"
            + "  var message = JSON.parse(messageJSON);"
            + "  var callback = callbacks[message.responseId];"
            + "  if (callback) { delete callbacks[message.responseId]; callback(message.responseData); }"
            + "}"
            + "window.WebViewJavascriptBridge = { init: function() {}, send: send, callHandler: callHandler,"
            + "  _handleMessageFromNative: handleMessageFromNative };"
            + "var readyEvent = document.createEvent('Events');"
            + "readyEvent.initEvent('WebViewJavascriptBridgeReady');"
            + "readyEvent.bridge = window.WebViewJavascriptBridge;"
            + "document.dispatchEvent(readyEvent);"
            + "})();";

    private final WebView webView;
    private final ClientCallback defaultHandler;
    /**
     * Handlers by call name; a message without a name goes to defaultHandler instead.
     */
    private final Map<String, ClientCallback> handlers = new HashMap<>();

    public BridgeWebViewClient(WebView webView) {
        this(webView, null);
    }

    public BridgeWebViewClient(WebView webView, ClientCallback defaultHandler) {
        this.webView = webView;
        this.defaultHandler = defaultHandler;
        setup();
    }

    /**
     * Makes the native side reachable from the page. Calling it again replaces the earlier
     * registration, so it is safe to repeat.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void setup() {
        webView.getSettings().setJavaScriptEnabled(true);
        // Called from the constructor, so the page can reach the native side from its first load.
        webView.addJavascriptInterface(new NativeBridge(), NATIVE_NAME);
    }

    /**
     * A later registration under the same name replaces the earlier one.
     */
    public void registerHandler(String handlerName, ClientCallback handler) {
        // Null names are skipped because a null name means the default handler.
        if (handlerName != null && handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Runs after each load, since a new page has no bridge object.
        view.evaluateJavascript(BRIDGE_SCRIPT, null);
    }

    /**
     * Runs on the main thread with one message from the page.
     */
    private void handleMessage(String messageJson) {
        JSONObject message;
        try {
            message = new JSONObject(messageJson);
        } catch (JSONException e) {
            Log.w(TAG, "bad bridge message: " + messageJson, e);
            return;
        }
        // isNull comes first because optString turns a JSON null into the text "null".
        String handlerName = message.isNull("handlerName") ? null : message.optString("handlerName");
        Object data = message.isNull("data") ? null : message.opt("data");
        String callbackId = message.isNull("callbackId") ? null : message.optString("callbackId");

        // A message with a name but no registered handler is logged and dropped; its callback
        // never gets a reply.
        ClientCallback handler = handlerName == null ? defaultHandler : handlers.get(handlerName);
        if (handler == null) {
            Log.w(TAG, "no handler for " + handlerName);
            return;
        }
        // Each call gets its own reply object, bound to its callbackId.
        handler.dispatch(data, new CallbackMessage(callbackId));
    }

    /**
     * Hands a reply to the page callback waiting under callbackId. Replies to a message sent
     * without a callback are dropped.
     */
    private void sendResponse(String callbackId, Object responseData) {
        if (callbackId == null) {
            return;
        }
        final String script;
        try {
            JSONObject response = new JSONObject();
            response.put("responseId", callbackId);
            // A null reply is sent as JSON null, so the page callback gets null.
            response.put("responseData", responseData == null ? JSONObject.NULL : responseData);
            // quote turns the JSON text into a JavaScript string literal, which
            // handleMessageFromNative then parses.
            script = "WebViewJavascriptBridge._handleMessageFromNative(" + JSONObject.quote(response.toString()) + ");";
        } catch (JSONException e) {
            Log.w(TAG, "cannot encode reply", e);
            return;
        }
        // Posted because evaluateJavascript must run on the WebView's thread, and send may be
        // called from another thread.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, null);
            }
        });
    }

    private class NativeBridge {

        /**
         * Called by the page script on a binder thread; the message is handled on the main thread.
         */
        @JavascriptInterface
        public void postMessage(final String messageJson) {
            // Posting keeps handler lookup and dispatch on the main thread.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    handleMessage(messageJson);
                }
            });
        }
    }

    private class CallbackMessage implements JsMessage {

        private final String callbackId;

        CallbackMessage(String callbackId) {
            this.callbackId = callbackId;
        }

        @Override
        public void send(Object data) {
            // Each send evaluates a reply, but the page deletes the callback after the first one,
            // so later replies do nothing.
            sendResponse(callbackId, data);
        }
    }

    /**
     * A native handler for one bridge call name.
     */
    public interface ClientCallback {

        /**
         * data is the page's argument: a String, a JSONObject or JSONArray for objects, a number,
         * or null.
         */
        void dispatch(Object data, JsMessage message);
    }

    /**
     * The reply channel of one call from the page.
     */
    public interface JsMessage {

        /**
         * data becomes the responseData the page callback receives.
         */
        void send(Object data);
    }
}
