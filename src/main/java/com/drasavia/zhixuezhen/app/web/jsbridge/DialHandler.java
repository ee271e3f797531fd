/*
 * Takes a phone number from the page's payload and opens the system dialer with it filled in.
 * ACTION_DIAL leaves the user to confirm, so this code places no call itself.
 */
package com.drasavia.zhixuezhen.app.web.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.drasavia.zhixuezhen.app.web.BaseWebFragment;
import com.drasavia.zhixuezhen.app.web.PicJsResponse;
import com.drasavia.zhixuezhen.app.web.client.BridgeWebViewClient;

public class DialHandler extends JsHandler {

    public DialHandler(BaseWebFragment webView) {
        super(webView);
    }

    @Override
    public void handle(Object dataToPass, BridgeWebViewClient.JsMessage message, BaseWebFragment webView) {
        PicJsResponse pic = dataToPass == null ? null : parseResponse(dataToPass.toString());
        if (pic == null) {
            return;
        }
        String phoneNumber = pic.getPhoneNumber();
        dialPhone(webView.getActivity(), phoneNumber);
    }

    @SuppressLint("MissingPermission")
    public void dialPhone(Context mContext, String number) {
        // The number is used as it arrives with the tel: scheme in front, so 10086 becomes
        // tel:10086.
        Intent phoneIntent = new Intent("android.intent.action.DIAL",
                Uri.parse("tel:" + number));
        mContext.startActivity(phoneIntent);
    }
}
