/*
 * Fetches the record list from the API factory and maps each array element to a Banner holding its
 * picture URL and link URL, with empty strings when either key is absent. The wrapper keeps that
 * list, and getList never returns null.
 */
package com.drasavia.zhixuezhen.org.model.org;

import com.drasavia.zhixuezhen.org.ServiceLocator;
import com.drasavia.zhixuezhen.org.model.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Banners {

    /**
     * A non-object element makes getJSONObject throw JSONException, which aborts the whole list.
     */
    public static Banners get() throws JSONException, HttpException {
        JSONArray json = ServiceLocator.createApiFactory().getRecordList();

        int size = json.length();
        List<Banner> banners = new ArrayList<>(size);
        for (int i = 0; i < size; i ++) {
            JSONObject item = json.getJSONObject(i);
            String image = item.optString("picUrl", "");
            String link = item.optString("linkUrl", "");

            banners.add(new Banner(image, link));
        }
        return new Banners(banners);
    }

    public static class Banner {
        public final String bannerImageUrl;
        public final String bannerLink;

        public Banner(String bannerImageUrl, String bannerLink) {
            this.bannerImageUrl = bannerImageUrl;
            this.bannerLink = bannerLink;
        }
    }

    private final List<Banner> banners;

    public Banners(List<Banner> banners) {
        this.banners = banners;
    }

    /**
     * Returns a new empty list when the instance was built with null, otherwise the stored list
     * itself.
     */
    public List<Banner> getList() {
        return banners == null ? new ArrayList<Banner>(0) : banners;
    }
}
