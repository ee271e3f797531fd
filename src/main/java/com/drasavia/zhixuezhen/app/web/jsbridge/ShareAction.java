package com.drasavia.zhixuezhen.app.web.jsbridge;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.drasavia.zhixuezhen.app.share.ShareBuilder;
import com.drasavia.zhixuezhen.app.share.ShareDialogFragment;
import com.drasavia.zhixuezhen.app.web.BaseWebFragment;
import com.drasavia.zhixuezhen.app.web.PicJsResponse;
import com.drasavia.zhixuezhen.app.web.client.BridgeWebViewClient;

/**
 * Opens the share sheet for a link from the page. shareTypes picks the targets (0 gives the
 * default set) and shareViewTitle titles the sheet. A request without a link has nothing the sheet
 * could share; it is handed to the ShareListener instead.
 */
public class ShareAction extends JsHandler {

    private static final String DIALOG_TAG = "share_dialog";

    private final ShareBuilder shareBuilder;
    private final ShareListener listener;

    public interface ShareListener {

        void onShareResult(Activity activity, PicJsResponse response);
    }

    public ShareAction(BaseWebFragment webView, ShareBuilder shareBuilder, ShareListener listener) {
        super(webView);
        this.shareBuilder = shareBuilder;
        this.listener = listener;
    }

    @Override
    public void handle(Object dataToPass, BridgeWebViewClient.JsMessage message, BaseWebFragment webView) {
        if (dataToPass == null)
            return;
        PicJsResponse pic = parseResponse(dataToPass.toString());
        if (pic == null)
            return;
        String url = !TextUtils.isEmpty(pic.getShareUrl()) ? pic.getShareUrl() : pic.getLink();
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onShareResult(getActivity(), pic);
            }
            return;
        }
        String content = !TextUtils.isEmpty(pic.getContent()) ? pic.getContent() : pic.getDesc();
        ShareDialogFragment dialog = ShareDialogFragment.newInstance(pic.getShareViewTitle(), pic.getTitle(),
                content, url, pic.getImgUrl(), pic.getShareTypes());
        dialog.setProvider(shareBuilder);
        FragmentActivity activity = webView.getActivity();
        dialog.show(activity.getSupportFragmentManager(), DIALOG_TAG);
    }
}
