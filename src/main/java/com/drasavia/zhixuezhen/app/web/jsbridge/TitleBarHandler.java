/*
 * Sets the native title bar's left and right text from the page's title and titleRight, then calls
 * notifyPageChanged once both are set. A null payload or parse result changes nothing.
 */
package com.drasavia.zhixuezhen.app.web.jsbridge;

import com.drasavia.zhixuezhen.app.web.BaseWebFragment;
import com.drasavia.zhixuezhen.app.web.PicJsResponse;
import com.drasavia.zhixuezhen.app.web.client.BridgeWebViewClient;

public class TitleBarHandler extends JsHandler {

    public TitleBarHandler(BaseWebFragment webView) {
        super(webView);
    }

    @Override
    public void handle(Object dataToPass, BridgeWebViewClient.JsMessage message, BaseWebFragment webView) {
        PicJsResponse jsResponse = dataToPass == null ? null : parseResponse(dataToPass.toString());
        if (jsResponse == null) {
            return;
        }
        webView.setLeftText(jsResponse.getTitle());
        webView.setRightText(jsResponse.getTitleRight());
        webView.notifyPageChanged();
    }
}
