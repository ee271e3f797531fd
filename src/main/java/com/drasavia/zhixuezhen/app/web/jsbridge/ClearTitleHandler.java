/*
 * Clears both title-bar texts and then asks the host to rebuild its title bar. Clearing the left
 * text also disables the left action, so back presses stop going to the page.
 */
package com.drasavia.zhixuezhen.app.web.jsbridge;

import com.drasavia.zhixuezhen.app.web.BaseWebFragment;
import com.drasavia.zhixuezhen.app.web.client.BridgeWebViewClient;

public class ClearTitleHandler extends JsHandler {

    public ClearTitleHandler(BaseWebFragment webFragment) {
        super(webFragment);
    }

    @Override
    public void handle(Object data, BridgeWebViewClient.JsMessage callback, BaseWebFragment webFragment) {
        webFragment.setLeftText("");
        webFragment.setRightText("");
        webFragment.notifyPageChanged();
    }
}
