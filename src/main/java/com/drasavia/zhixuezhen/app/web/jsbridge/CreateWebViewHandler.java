/*
 * Lets the page open another web page: it reads the url and title from the payload and passes them
 * to the host's openWebPage.
 */
package com.drasavia.zhixuezhen.app.web.jsbridge;

import com.drasavia.zhixuezhen.app.web.BaseWebFragment;
import com.drasavia.zhixuezhen.app.web.PicJsResponse;
import com.drasavia.zhixuezhen.app.web.client.BridgeWebViewClient;

public class CreateWebViewHandler extends JsHandler {

    public CreateWebViewHandler(BaseWebFragment webFragment) {
        super(webFragment);
    }

    @Override
    public void handle(Object data, BridgeWebViewClient.JsMessage callback, BaseWebFragment fragment) {
        if (data == null) return;
        PicJsResponse respData = parseResponse(data.toString());
        if (respData == null) return;
        String url = respData.getUrl();
        // A missing title becomes "", while the url is passed on as it is, even when it is null.
        String title = respData.getTitle() == null ? "" : respData.getTitle();
        fragment.openWebPage(title, url);
    }
}
