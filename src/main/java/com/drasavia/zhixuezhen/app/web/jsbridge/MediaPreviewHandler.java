/*
 * Shows the page's media list in a native viewer, opened at the page's index. Each SavePicsBean
 * becomes a MediaBean carrying its image URL in both URL slots, plus its type, time and
 * no-download flag. The viewer itself is supplied by whoever builds the handler.
 */
package com.drasavia.zhixuezhen.app.web.jsbridge;

import android.app.Activity;

import com.drasavia.zhixuezhen.app.web.BaseWebFragment;
import com.drasavia.zhixuezhen.app.web.PicJsResponse;
import com.drasavia.zhixuezhen.app.web.SavePicsBean;
import com.drasavia.zhixuezhen.app.web.client.BridgeWebViewClient;
import com.drasavia.zhixuezhen.module.h5.MediaBean;

import java.util.ArrayList;
import java.util.List;

public class MediaPreviewHandler extends JsHandler {

    private final MediaViewer viewer;

    public interface MediaViewer {

        void show(Activity context, List<MediaBean> items, int index);
    }

    public MediaPreviewHandler(BaseWebFragment webView, MediaViewer mediaViewer) {
        super(webView);
        this.viewer = mediaViewer;
    }

    @Override
    public void handle(Object dataToPass, BridgeWebViewClient.JsMessage message, BaseWebFragment webView) {
        PicJsResponse jsResponse = dataToPass == null ? null : parseResponse(dataToPass.toString());
        if (jsResponse == null) {
            return;
        }
        List<SavePicsBean> picesList = jsResponse.getPicesList();
        int index = jsResponse.getPicesIndex();
        List<MediaBean> items = new ArrayList<>();
        for (SavePicsBean savePicsBean : picesList) {
            // The type arrives as a string and must be numeric, such as "1"; Integer.valueOf
            // throws NumberFormatException otherwise.
            int type = Integer.valueOf(savePicsBean.getType());
            String time = savePicsBean.getTime();
            int status = savePicsBean.getNoDownLoad();
            items.add(new MediaBean(savePicsBean.getImgUrl(), savePicsBean.getImgUrl(), type, time, status));
        }
        showMedia(items, index);
    }

    /**
     * Protected so a subclass can change how the list is shown. By default it goes to the supplied
     * MediaViewer with this handler's activity.
     */
    protected void showMedia(List<MediaBean> items, int index) {
        viewer.show(getActivity(), items, index);
    }
}
