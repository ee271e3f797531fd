/*
 * Answers the page with a JSON object holding the app name and bridge version given at
 * construction. The request payload is not read.
 */
package com.drasavia.zhixuezhen.app.web.jsbridge;

import com.drasavia.zhixuezhen.app.web.BaseWebFragment;
import com.drasavia.zhixuezhen.app.web.client.BridgeWebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfoHandler extends JsHandler {

    public final String appName;
    public final String bridgeVersion;

    public AppInfoHandler(BaseWebFragment webView, String appName, String bridgeVersion) {
        super(webView);
        this.appName = appName;
        this.bridgeVersion = bridgeVersion;
    }

    @Override
    public void handle(Object dataToPass, BridgeWebViewClient.JsMessage message, BaseWebFragment webView) {
        JSONObject json = new JSONObject();
        try {
            // A null field is left out, because org.json's put removes the key for a null value.
            // For example, appName "X" with a null version gives {"appName":"X"}.
            json.put("appName", appName);
            json.put("bridgeVersion", bridgeVersion);
            respond(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            // The page still gets a reply on the failure path, as an empty object.
            respond("{}");
        }
    }

}
