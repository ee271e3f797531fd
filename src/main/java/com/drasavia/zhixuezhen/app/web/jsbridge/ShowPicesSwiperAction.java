package com.drasavia.zhixuezhen.app.web.jsbridge;

import com.drasavia.zhixuezhen.app.web.BaseWebFragment;
import com.drasavia.zhixuezhen.app.web.PicJsResponse;
import com.drasavia.zhixuezhen.app.web.UploadState;
import com.drasavia.zhixuezhen.app.web.client.BridgeWebViewClient;
import com.drasavia.zhixuezhen.module.h5.MediaBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the media the user has picked on this page (not yet uploaded) in the native viewer,
 * opened at picesIndex. Positions are those of the page's list, which follows medias.
 */
public class ShowPicesSwiperAction extends MediaPreviewHandler {

    private final UploadState webState;

    public ShowPicesSwiperAction(BaseWebFragment webView, UploadState webState, MediaViewer mediaViewer) {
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
        // Entries ThumbnailHandler added for unknown keys are null and are left out.
        List<MediaBean> items = new ArrayList<>(webState.medias.size());
        int index = jsResponse.getPicesIndex();
        int position = 0;
        for (MediaBean bean : webState.medias) {
            if (bean != null) {
                items.add(bean);
            } else if (position < jsResponse.getPicesIndex()) {
                index--;
            }
            position++;
        }
        if (items.isEmpty())
            return;
        index = Math.max(0, Math.min(index, items.size() - 1));
        showMedia(items, index);
    }
}
