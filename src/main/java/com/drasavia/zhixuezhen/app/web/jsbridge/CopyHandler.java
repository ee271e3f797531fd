/*
 * Copies a value sent by the page to the system clipboard and confirms the copy with a toast.
 */
package com.drasavia.zhixuezhen.app.web.jsbridge;

import android.content.ClipboardManager;
import android.content.Context;

import com.drasavia.res.R;
import com.drasavia.uibase.toast.ToastHelper;
import com.drasavia.zhixuezhen.app.web.BaseWebFragment;
import com.drasavia.zhixuezhen.app.web.PicJsResponse;
import com.drasavia.zhixuezhen.app.web.client.BridgeWebViewClient;

public class CopyHandler extends JsHandler {

    public CopyHandler(BaseWebFragment webFragment) {
        super(webFragment);
    }

    @Override
    public void handle(Object data, BridgeWebViewClient.JsMessage callback, BaseWebFragment webFragment) {
        // A null message, or a payload that parses to null, ends the call with no copy, no toast
        // and no reply to the page.
        if (data == null) return;
        PicJsResponse respData = parseResponse(data.toString());
        if (respData == null) return;
        ClipboardManager cm = (ClipboardManager) webFragment.getActivity()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(respData.getCopyValue());
        new ToastHelper(webFragment.getActivity()).showToast(R.string.copy_text_ok);
    }
}
