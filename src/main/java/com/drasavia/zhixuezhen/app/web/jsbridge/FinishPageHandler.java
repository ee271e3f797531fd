/*
 * Closes the web page when the script asks, through the fragment's finishWithResult; the payload
 * is ignored and no reply is sent.
 */
package com.drasavia.zhixuezhen.app.web.jsbridge;

import com.drasavia.zhixuezhen.app.web.BaseWebFragment;
import com.drasavia.zhixuezhen.app.web.client.BridgeWebViewClient;

public class FinishPageHandler extends JsHandler {

    public FinishPageHandler(BaseWebFragment webView) {
        super(webView);
    }

    @Override
    public void handle(Object dataToPass, BridgeWebViewClient.JsMessage message, BaseWebFragment webView) {
        webView.finishWithResult();
    }
}
