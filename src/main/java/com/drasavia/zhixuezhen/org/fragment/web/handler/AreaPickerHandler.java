/*
 * Answers an H5 request for an area by showing a province, city and district picker preset to the
 * codes the page sent, then returning the chosen area to the page as JSON. handle parses the
 * message data, showAreaPicker opens the picker, and the selection listener builds an H5AreaPicker
 * and responds with it.
 */
package com.drasavia.zhixuezhen.org.fragment.web.handler;

import com.google.gson.Gson;
import com.drasavia.zhixuezhen.app.web.BaseWebFragment;
import com.drasavia.zhixuezhen.app.web.PicJsResponse;
import com.drasavia.zhixuezhen.app.web.client.BridgeWebViewClient;
import com.drasavia.zhixuezhen.app.web.jsbridge.JsHandler;
import com.drasavia.zhixuezhen.base.widget.AreaPicker;
import com.drasavia.zhixuezhen.module.address.ResourceItem;
import com.drasavia.zhixuezhen.module.h5.H5AreaPicker;
import com.drasavia.zhixuezhen.org.base.BaseFragment;
import com.drasavia.zhixuezhen.org.widget.AreaListPresenter;

/**
 * H5获取地址
 */

public class AreaPickerHandler extends JsHandler {

    /**
     * Created on first use and reused for later requests to the same handler.
     */
    private AreaListPresenter areaPicker;

    public AreaPickerHandler(BaseWebFragment host) {
        super(host);
    }

    @Override
    public void handle(Object data, BridgeWebViewClient.JsMessage message, BaseWebFragment fragment) {
        // When the data is null, or parseResponse cannot turn it into a response, no picker is
        // shown and nothing is sent back.
        if (data == null) {
            return;
        }
        PicJsResponse response = parseResponse(data.toString());
        if (response == null) {
            return;
        }
        showAreaPicker(response.getProvinceCode(), response.getCityCode(), response.getDistrictCode());
    }

    private void showAreaPicker(int provinceCode, int cityCode, int districtCode) {
        if (areaPicker == null) {
            // The web view's host is cast to BaseFragment, so any other host type fails with a
            // ClassCastException.
            areaPicker = new AreaListPresenter((BaseFragment) getWebView().getHost());
        }
        // Each request sets new preselected ids and a new listener on the shared presenter.
        areaPicker.setSelectedIds(provinceCode, cityCode, districtCode);
        areaPicker.setPickerListener(new AreaPicker.AreaSelectListener() {
            @Override
            public void onAreaSelected(ResourceItem provinceItem, ResourceItem cityItem, ResourceItem areaItem) {
                // Each item's getType is sent as its code and its getTitle as its name.
                int provinceCode = provinceItem.getType();
                int cityCode = cityItem.getType();
                int areaCode = areaItem.getType();
                String provinceName = provinceItem.getTitle();
                String cityName = cityItem.getTitle();
                String areaName = areaItem.getTitle();
                H5AreaPicker h5AreaPicker = new H5AreaPicker(provinceCode, cityCode, areaCode, provinceName, cityName, areaName);
                // Gson serializes the H5AreaPicker, and respond sends the string back to the page.
                Gson gson = new Gson();
                String json = gson.toJson(h5AreaPicker);
                respond(json);
            }
        });
    }
}
