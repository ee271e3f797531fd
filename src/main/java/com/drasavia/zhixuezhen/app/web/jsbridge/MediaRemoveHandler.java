/*
 * Deletes the item at the page's index from the shared media list, together with its matching
 * uploads. A null or empty payload, a null or empty list, or a null parse result stops it before
 * any change.
 */
package com.drasavia.zhixuezhen.app.web.jsbridge;

import android.text.TextUtils;
import android.util.Log;

import com.drasavia.zhixuezhen.app.upload.UploadBean;
import com.drasavia.zhixuezhen.app.web.BaseWebFragment;
import com.drasavia.zhixuezhen.app.web.PicJsResponse;
import com.drasavia.zhixuezhen.app.web.UploadState;
import com.drasavia.zhixuezhen.app.web.client.BridgeWebViewClient;
import com.drasavia.zhixuezhen.module.h5.MediaBean;

import java.util.Iterator;

public class MediaRemoveHandler extends JsHandler {

    private final UploadState webState;

    public MediaRemoveHandler(BaseWebFragment webView, UploadState webState) {
        super(webView);
        this.webState = webState;
    }

    @Override
    public void handle(Object dataToPass, BridgeWebViewClient.JsMessage message, BaseWebFragment webView) {
        if (dataToPass == null) {
            return;
        }
        Log.i("JLBWebView",dataToPass.toString());
        if (TextUtils.isEmpty(dataToPass.toString())) {
            return;
        }
        final PicJsResponse pic = webView.parseResponse(dataToPass.toString());
        if (webState.medias == null
                || webState.medias.isEmpty()
                || pic == null) {
            return;
        }
        // The index must lie within medias, or get throws IndexOutOfBoundsException.
        MediaBean bean = webState.medias.get(pic.getPicItemIndex());
        // Every entry equal to the chosen bean is removed, not only the one at the index: with [A,
        // B, A] and index 0 the list becomes [B]. Iterator.remove avoids a
        // ConcurrentModificationException.
        for (Iterator<MediaBean> items = webState.medias.iterator(); items.hasNext(); ) {
            MediaBean item = items.next();
            if (item.equals(bean))
                items.remove();
        }
        // Uploads are matched by file path against the bean's optional URL, and all matches are
        // removed.
        for (Iterator<UploadBean> uI = webState.uploads.iterator(); uI.hasNext(); ) {
            UploadBean uB = uI.next();
            if (uB.getFilePath().equals(bean.getOptionalUrl()))
                uI.remove();
        }
    }
}
