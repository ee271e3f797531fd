/*
 * Bridges an AreaPicker to the server's area lists. The picker calls back into this presenter when
 * it is shown and when a province or city is chosen. Each callback fetches the next level through
 * ApiClient, converts the entries to ResourceItem objects and hands them back to the picker. The
 * province, city and district ids from setSelectedIds go along with each list so the picker can
 * preselect an entry. The b callbacks pass the response's exception to the host fragment and
 * dismiss the picker, while exceptions thrown while issuing a request are only printed.
 */
package com.drasavia.zhixuezhen.org.widget;

import com.d.a.j.f;
import com.drasavia.zhixuezhen.base.widget.AreaPicker;
import com.drasavia.zhixuezhen.module.address.ResourceItem;
import com.drasavia.zhixuezhen.org.base.BaseFragment;
import com.drasavia.zhixuezhen.org.helper.ApiClient;
import com.drasavia.zhixuezhen.org.model.AreaBean;
import com.drasavia.zhixuezhen.org.model.AreaListInfo;
import com.drasavia.zhixuezhen.org.model.HttpException;
import com.drasavia.zhixuezhen.org.model.ResponseBean;
import com.drasavia.zhixuezhen.org.net.JsonCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 封装了 获取省、市、地区信息的网络请求
 */

public class AreaListPresenter implements AreaPicker.AreaChangeListener {
    /**
     * Created in the constructor with this presenter as its listener, so the picker's show and
     * change events lead to the fetches below.
     */
    private AreaPicker picker;
    private BaseFragment host;
    /**
     * Preselected ids, zero until setSelectedIds runs; they are read only when a list arrives, not
     * when the request is sent.
     */
    private int provinceId;
    private int cityId;
    private int districtId;

    /**
     * The picker is built from the fragment's activity, so the fragment must already have one when
     * this runs.
     */
    public AreaListPresenter(BaseFragment host) {
        picker = new AreaPicker(host.getActivity(), this);
        this.host = host;
    }

    @Override
    public void onPickerShown() {
        try {
            ApiClient.getInstance().fetchProvinces(this, new JsonCallback<ResponseBean<AreaListInfo>>() {
                @Override
                public void a(f<ResponseBean<AreaListInfo>> response) {
                    // The area code goes into the item's type field; name, parent code and
                    // spelling head are copied as they are. An empty list skips the loop and gives
                    // the picker an empty list.
                    AreaListInfo data = response.e().result;
                    List<ResourceItem> resourceItems = new ArrayList<>();
                    if (data.list.size() > 0) {
                        for (int i = 0; i < data.list.size(); i++) {
                            AreaBean area = data.list.get(i);
                            ResourceItem model = new ResourceItem();
                            model.setType(area.getCode());
                            model.setTitle(area.getName());
                            model.setParentCode(area.getParentCode());
                            model.setSpellingHead(area.getSpellingHead());
                            resourceItems.add(model);
                        }
                    }
                    // The stored provinceId goes with the list so the picker can mark the earlier
                    // selection.
                    picker.setProvinces(resourceItems, provinceId);
                }

                @Override
                public void b(f<ResponseBean<AreaListInfo>> response) {
                    super.b(response);
                    host.handleError((Exception) response.f());
                    picker.dismiss();
                }
            });
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProvinceChanged(final int parentId) {
        try {
            ApiClient.getInstance().fetchCities(this, parentId, new JsonCallback<ResponseBean<AreaListInfo>>() {
                @Override
                public void a(f<ResponseBean<AreaListInfo>> response) {
                    AreaListInfo data = response.e().result;
                    List<ResourceItem> resourceItems = new ArrayList<>();
                    if (data.list.size() > 0) {
                        for (int i = 0; i < data.list.size(); i++) {
                            AreaBean area = data.list.get(i);
                            ResourceItem model = new ResourceItem();
                            model.setType(area.getCode());
                            model.setTitle(area.getName());
                            model.setParentCode(area.getParentCode());
                            model.setSpellingHead(area.getSpellingHead());
                            resourceItems.add(model);
                        }
                    }
                    // The parent id is passed back with the list so the picker can tell which
                    // province these cities belong to.
                    picker.setCities(parentId, resourceItems, cityId);
                }

                @Override
                public void b(f<ResponseBean<AreaListInfo>> response) {
                    super.b(response);
                    host.handleError((Exception) response.f());
                    picker.dismiss();
                }
            });
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCityChanged(final int parentId) {
        try {
            ApiClient.getInstance().fetchDistricts(this, parentId, new JsonCallback<ResponseBean<AreaListInfo>>() {
                @Override
                public void a(f<ResponseBean<AreaListInfo>> response) {
                    AreaListInfo data = response.e().result;
                    List<ResourceItem> resourceItems = new ArrayList<>();
                    if (data.list.size() > 0) {
                        for (int i = 0; i < data.list.size(); i++) {
                            AreaBean area = data.list.get(i);
                            ResourceItem model = new ResourceItem();
                            model.setType(area.getCode());
                            model.setTitle(area.getName());
                            model.setParentCode(area.getParentCode());
                            model.setSpellingHead(area.getSpellingHead());
                            resourceItems.add(model);
                        }
                    }
                    picker.setDistricts(parentId, resourceItems, districtId);
                }

                @Override
                public void b(f<ResponseBean<AreaListInfo>> response) {
                    super.b(response);
                    host.handleError((Exception) response.f());
                    picker.dismiss();
                }
            });
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Besides registering the listener this shows the picker, so calling it is what opens the area
     * selection.
     */
    public void setPickerListener(AreaPicker.AreaSelectListener l) {
        if (null != picker) {
            picker.showWithListener(l);
        }
    }

    public void setSelectedIds(int provinceId, int cityId, int districtId) {
        this.provinceId = provinceId;
        this.cityId = cityId;
        this.districtId = districtId;
    }
}
