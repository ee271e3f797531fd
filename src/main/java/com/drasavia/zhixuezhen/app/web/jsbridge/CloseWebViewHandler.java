/*
 * Finishes the hosting activity through finishWithResult, which passes on any result collected
 * with addResult; the message data and callback are ignored.
 */
package com.drasavia.zhixuezhen.app.web.jsbridge;

import com.drasavia.zhixuezhen.app.web.BaseWebFragment;
import com.drasavia.zhixuezhen.app.web.client.BridgeWebViewClient;

public class CloseWebViewHandler extends JsHandler {

    public CloseWebViewHandler(BaseWebFragment webFragment) {
        super(webFragment);
    }

    @Override
    public void handle(Object data, BridgeWebViewClient.JsMessage callback, BaseWebFragment fragment) {
        fragment.finishWithResult();
    }

}
