/*
 * Shows a RenewalVipDialog with the message text the H5 page sends. Null data, or data that
 * parseResponse cannot read, shows nothing, and no answer is ever sent back to the page.
 */
package com.drasavia.zhixuezhen.org.fragment.web.handler;

import com.drasavia.zhixuezhen.app.web.BaseWebFragment;
import com.drasavia.zhixuezhen.app.web.PicJsResponse;
import com.drasavia.zhixuezhen.app.web.client.BridgeWebViewClient;
import com.drasavia.zhixuezhen.app.web.jsbridge.JsHandler;
import com.drasavia.zhixuezhen.org.base.BaseActivity;
import com.drasavia.zhixuezhen.org.fragment.org.RenewalVipDialog;

/**
 * 用H5传来的消息显示弹框
 */
public class ShowMessageHandler extends JsHandler {

    public ShowMessageHandler(BaseWebFragment host) {
        super(host);
    }

    @Override
    public void handle(Object data, BridgeWebViewClient.JsMessage message, BaseWebFragment fragment) {
        if (data == null) {
            return;
        }
        PicJsResponse response = parseResponse(data.toString());
        if (response == null) {
            return;
        }
        // The dialog is shown on the host activity, which is cast to BaseActivity.
        RenewalVipDialog dialog = new RenewalVipDialog(response.getMessage());
        dialog.showDialog((BaseActivity) getActivity());
    }
}
