package com.drasavia.zhixuezhen.app.web.jsbridge;

import android.text.TextUtils;

import com.drasavia.zhixuezhen.app.web.BaseWebFragment;
import com.drasavia.zhixuezhen.app.web.PicJsResponse;
import com.drasavia.zhixuezhen.app.web.UploadState;
import com.drasavia.zhixuezhen.app.web.client.BridgeWebViewClient;
import com.drasavia.zhixuezhen.module.h5.MediaBean;

import java.util.Collections;

/**
 * Shows one picked item on its own in the native viewer. The item is looked up by the file key
 * the page got from MediaPickHandler, or else by its position picItemIndex in medias.
 */
public class SeePicesItemAction extends MediaPreviewHandler {

    private final UploadState webState;

    public SeePicesItemAction(BaseWebFragment webView, UploadState webState, MediaViewer mediaViewer) {
        super(webView, mediaViewer);
        this.webState = webState;
    }

    @Override
    public void handle(Object dataToPass, BridgeWebViewClient.JsMessage message, BaseWebFragment webView) {
        if (dataToPass == null)
            return;
        PicJsResponse jsResponse = parseResponse(dataToPass.toString());
        if (jsResponse == null)
            return;
        MediaBean bean = null;
        if (!TextUtils.isEmpty(jsResponse.getFileKey())) {
            bean = webState.mediaMap.get(jsResponse.getFileKey());
        }
        int index = jsResponse.getPicItemIndex();
        if (bean == null && index >= 0 && index < webState.medias.size()) {
            bean = webState.medias.get(index);
        }
        if (bean == null)
            return;
        showMedia(Collections.singletonList(bean), 0);
    }
}
