/*
 * Shows a themed list picker filled from the page's pickerList and reports the chosen position
 * back. The payload's pickerIndex is passed to the picker's b before the listener is set.
 */
package com.drasavia.zhixuezhen.app.web.jsbridge;

import com.drasavia.zhixuezhen.app.web.BaseWebFragment;
import com.drasavia.zhixuezhen.app.web.PicJsResponse;
import com.drasavia.zhixuezhen.app.web.client.BridgeWebViewClient;
import com.drasavia.zhixuezhen.base.widget.ThemedListPicker;

import java.util.List;

public class PickerHandler extends JsHandler {

    public PickerHandler(BaseWebFragment webView) {
        super(webView);
    }

    @Override
    public void handle(Object dataToPass, BridgeWebViewClient.JsMessage message, BaseWebFragment webView) {
        if (dataToPass == null)
            return;
        PicJsResponse data = parseResponse(dataToPass.toString());
        int index = data.getPickerIndex();
        List<String> list = data.getPickerList();

        final cn.qqtheme.framework.e.j picker = new ThemedListPicker(webView.getActivity(), list);

        if (!picker.q()) {
            picker.r();
        }
        picker.b(index);
        picker.a(new cn.qqtheme.framework.e.j.a_2() {
            @Override
            public void a(int index, String item) {
                // Only the position is sent and the item text is dropped, so the page maps it back
                // through its own list.
                respond(index);
            }
        });
    }
}
