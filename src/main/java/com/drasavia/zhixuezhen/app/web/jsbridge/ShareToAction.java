package com.drasavia.zhixuezhen.app.web.jsbridge;

import android.text.TextUtils;

import com.drasavia.zhixuezhen.app.g.steps.ChainStep;
import com.drasavia.zhixuezhen.app.share.ShareBuilder;
import com.drasavia.zhixuezhen.app.share.ShareContent;
import com.drasavia.zhixuezhen.app.share.ShareDispatcher;
import com.drasavia.zhixuezhen.app.web.BaseWebFragment;
import com.drasavia.zhixuezhen.app.web.PicJsResponse;
import com.drasavia.zhixuezhen.app.web.client.BridgeWebViewClient;

/**
 * Shares straight to the one target the page names in shareType (for example "shareAppMessage",
 * "shareTimeline" or "shareQQ"), without showing the share sheet.
 */
public class ShareToAction extends JsHandler {

    private final ShareBuilder shareBuilder;

    public ShareToAction(BaseWebFragment webView, ShareBuilder shareBuilder) {
        super(webView);
        this.shareBuilder = shareBuilder;
    }

    @Override
    public void handle(Object dataToPass, BridgeWebViewClient.JsMessage message, BaseWebFragment webView) {
        if (dataToPass == null)
            return;
        PicJsResponse pic = parseResponse(dataToPass.toString());
        if (pic == null || TextUtils.isEmpty(pic.getShareType()))
            return;

        ShareContent content = new ShareContent();
        content.setTitle(pic.getTitle());
        content.setContent(!TextUtils.isEmpty(pic.getContent()) ? pic.getContent() : pic.getDesc());
        content.setUrl(!TextUtils.isEmpty(pic.getShareUrl()) ? pic.getShareUrl() : pic.getLink());
        content.setImageUrl(pic.getImgUrl());

        // The same steps and targets as the share sheet, so both paths share alike.
        ShareDispatcher dispatcher = new ShareDispatcher(getActivity(), shareBuilder.getFactory());
        for (ChainStep step : shareBuilder.getHandlers()) {
            dispatcher.addHandler(step);
        }
        dispatcher.dispatchByType(pic.getShareType(), content);
    }
}
