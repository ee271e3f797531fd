/*
 * Answers the page's version request by sending the app's version-name string from AndroidUtils
 * back on the callback that came with the call, ignoring the message data.
 */
package com.drasavia.zhixuezhen.app.web.jsbridge;

import com.drasavia.zhixuezhen.app.web.BaseWebFragment;
import com.drasavia.zhixuezhen.app.web.client.BridgeWebViewClient;

import org.cybelix.android.util.AndroidUtils;

public class AppVersionHandler extends JsHandler {

    public AppVersionHandler(BaseWebFragment webFragment) {
        super(webFragment);
    }

    @Override
    public void handle(Object data, BridgeWebViewClient.JsMessage callback, BaseWebFragment fragment) {
        String appVersion = AndroidUtils.getVersionNameString(fragment.getActivity());
        callback.send(appVersion);
    }
}
