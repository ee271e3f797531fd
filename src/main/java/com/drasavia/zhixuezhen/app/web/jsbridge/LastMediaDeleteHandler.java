package com.drasavia.zhixuezhen.app.web.jsbridge;

import com.drasavia.zhixuezhen.app.web.BaseWebFragment;
import com.drasavia.zhixuezhen.app.web.PicJsResponse;
import com.drasavia.zhixuezhen.app.web.UploadState;
import com.drasavia.zhixuezhen.app.web.client.BridgeWebViewClient;
import com.drasavia.zhixuezhen.module.h5.MediaBean;

import java.util.Iterator;

/**
 * Works on positions in medias, using picItemIndex from the page.
 */
public class LastMediaDeleteHandler extends JsHandler {

    private final UploadState webState;

    public LastMediaDeleteHandler(BaseWebFragment webView, UploadState webState) {
        super(webView);
        this.webState = webState;
    }

    @Override
    public void handle(Object dataToPass, BridgeWebViewClient.JsMessage message, BaseWebFragment webView) {
        if (dataToPass == null) {
            return;
        }
        PicJsResponse jsResponse = webView.parseResponse(dataToPass.toString());
        int index = jsResponse.getPicItemIndex();
        // The last entry is taken before any change, so the set and the removals below all compare
        // against that one bean.
        MediaBean bean = webState.medias.get(webState.medias.size() - 1);
        webState.medias.set(index, bean);
        // Removal goes through the iterator so the list can change while it is walked. Only the final
        // entry, the one the bean was taken from, is removed.
        for (Iterator<MediaBean> items = webState.medias.iterator(); items.hasNext(); ) {
            MediaBean item = items.next();
            if (bean.equals(item) && !items.hasNext())
                items.remove();
        }
    }
}
