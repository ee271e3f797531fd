/*
 * Builds and sends the app's HTTP API calls through HttpHelper and turns some JSON replies into
 * results. Location and category queries hand a tag and a JsonCallback to HttpHelper. The
 * token-based calls add a Bearer Authorization header from authHeaders and read fields out of the
 * returned JSON, throwing JSONException when they are missing. getTeamList maps each team object
 * to a TaskEntity through parseTeams. One lazily created instance is shared via getInstance.
 */
package com.drasavia.zhixuezhen.org.helper;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.drasavia.zhixuezhen.module.task.TaskEntity;
import com.drasavia.zhixuezhen.org.model.HttpException;
import com.drasavia.zhixuezhen.org.net.ApiUrl;
import com.drasavia.zhixuezhen.org.net.HttpHelper;
import com.drasavia.zhixuezhen.org.net.JsonCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {

    public static final String PROVINCE_LEVEL = "province";
    public static final String CITY_LEVEL = "city";
    public static final String DISTRICT_LEVEL = "district";

    public static final int CODE_UNPROCESSABLE = 416;
    public static final int CODE_CREATED = 201;
    public static final int CODE_UNSUPPORTED_MEDIA = 415;

    private static volatile ApiClient instance;

    /**
     * Every call takes the class lock, so two threads never create separate instances.
     */
    public static ApiClient getInstance() {
        synchronized (ApiClient.class) {
            if (instance == null) {
                instance = new ApiClient();
            }
        }

        return instance;
    }

    private Map<String, String> newParams() {
        return new HashMap<>();
    }

    public <T> void fetchProvinces(Object tag, JsonCallback<T> callback) throws HttpException, JSONException {
        // A parent id of -1 leaves the code parameter out, so provinces are listed without a
        // parent.
        fetchLocations(tag, -1, PROVINCE_LEVEL, callback);
    }

    public <T> void fetchCities(Object tag, int parentId, JsonCallback<T> callback) throws HttpException, JSONException {
        fetchLocations(tag, parentId, CITY_LEVEL, callback);
    }

    public <T> void fetchDistricts(Object tag, int parentId, JsonCallback<T> callback) throws HttpException, JSONException {
        fetchLocations(tag, parentId, DISTRICT_LEVEL, callback);
    }

    public <T> void fetchLocations(Object tag, int parentId, String levelName, JsonCallback<T> callback) {
        // levelName becomes a path segment, e.g. "city" gives "location/city/list".
        String urlPath = String.format("location/%s/list", levelName);
        Map<String, String> params = newParams();
        // Ids of zero or below count as no parent; e.g. fetchCities with 0 sends only timestamp.
        if (parentId > 0) {
            params.put("code", parentId + "");
        }
        // The timestamp is always sent as 0 for these lists.
        params.put("timestamp", "0");

        HttpHelper.getInstance().getRequestWithCallback(urlPath, tag, params, callback);
    }

    public <T> void fetchCategories(Object tag, JsonCallback<T> callback) {
        HttpHelper.getInstance().sendRequestWithCallback(HttpHelper.tertiaryBaseUrl, ApiUrl.URL_GET_CATEGORY_LIST, tag, callback);
    }

    /**
     * 获取上传token
     */
    public JSONObject getUploadToken(String accessToken) throws JSONException, HttpException {

        String apiUrl = HttpHelper.secondaryBaseUrl + "upload/token/get";
        Map<String, String> params = new HashMap<>();
        params.put("tokenType", "Ali");
        // Sends form field tokenType=Ali and returns the reply's result object; a reply without it
        // throws JSONException.
        JSONObject root = HttpHelper.postJsonChecked(apiUrl, null, params, null, authHeaders(accessToken));
        return root.getJSONObject("result");
    }

    @NonNull
    private Headers authHeaders(String token) {
        // A null token still yields a header, with the value "Bearer null".
        return new Headers.Builder()
                .add("Authorization", "Bearer " + token).build();
    }


    public String getShortUrl(String accessToken, String longUrl) throws JSONException, HttpException {

        String apiUrl = HttpHelper.tertiaryBaseUrl + "jlbapp/analyticString/getShortUrlByLongurl.shtml";
        Map<String, String> params = new HashMap<>();
        // Form values are sent as given, so the address is encoded: its own "&" would split it.
        params.put("longUrl", android.net.Uri.encode(longUrl));
        JSONObject root = HttpHelper.postJsonChecked(apiUrl, null, params, null, authHeaders(accessToken));
        // The short link is read from rs.shortUrl; either key missing throws JSONException.
        return root.getJSONObject("rs").getString("shortUrl");
    }

    public List<TaskEntity> getTeamList(String token, long timestamp) throws JSONException, HttpException {
        String apiUrl = HttpHelper.secondaryBaseUrl + "team/list";
        Map<String, String> parmas = new HashMap<>();
        parmas.put("timestamp", String.valueOf(timestamp));
        JSONObject jsonObject = HttpHelper.getJsonChecked(apiUrl, parmas, authHeaders(token));
        // Teams sit under result.list in the reply.
        JSONObject resultObj = jsonObject.getJSONObject("result");
        JSONArray jsonArray = resultObj.getJSONArray("list");
        return parseTeams(jsonArray);
    }


    public void shareToTeams(String token, String shareTitle, String shareContent, String thumbnail,
                             String forwardURL, List<Long> teamIds, String extraMsg) throws JSONException, HttpException {
        String apiUrl = HttpHelper.secondaryBaseUrl + "notify/team/share";

        JSONObject jsonObject = new JSONObject();
        // Android's JSONObject.put removes the key when given null, so null share fields are
        // simply absent from the body.
        jsonObject.put("shareTitle", shareTitle);
        jsonObject.put("shareContent", shareContent);
        jsonObject.put("thumbnail", thumbnail);
        jsonObject.put("forwardURL", forwardURL);

        jsonObject.put("extraMsg", extraMsg);
        Gson gson = new Gson();
        // Gson writes the ids as JSON text, e.g. [12,34], which JSONArray reparses so the list can
        // sit inside the JSONObject. A null list becomes "null", which JSONArray rejects with
        // JSONException.
        String tidJsonStr = gson.toJson(teamIds);
        JSONArray jsonArray1 = new JSONArray(tidJsonStr);
        jsonObject.put("teamIds", jsonArray1);
        HttpHelper.postJsonChecked(apiUrl, null, null, jsonObject, authHeaders(token));
    }

    private List<TaskEntity> parseTeams(JSONArray teams) throws JSONException {
        // An empty array returns an empty list without reading the clock.
        List<TaskEntity> list = new ArrayList<>(teams.length());
        int count = teams.length();
        if (count > 0) {
            long currentTime = System.currentTimeMillis();
            for (int i = 0; i < count; i++) {
                JSONObject jsonObject = teams.getJSONObject(i);

                TaskEntity item = new TaskEntity();
                // role, tid, tname, type, onTop and isNotification are required. A missing one
                // throws JSONException and aborts the whole list.
                item.setRole(jsonObject.getInt("role"));
                item.setId(jsonObject.getLong("tid"));
                item.setName(jsonObject.getString("tname"));
                item.setType(jsonObject.getInt("type"));
                // isNull is true for both absent keys and JSON null, so such optional fields keep
                // the TaskEntity defaults.
                if (!jsonObject.isNull("teamPicUrl")) {
                    item.setIcon(jsonObject.getString("teamPicUrl"));
                }
                if (!jsonObject.isNull("info")) {
                    item.setDesc(jsonObject.getString("info"));
                }

                if (!jsonObject.isNull("ownerName")) {
                    item.setOwnerName(jsonObject.getString("ownerName"));
                }

                if (!jsonObject.isNull("tags")) {
                    // Commas become four spaces, e.g. "math,art" shows as "math    art".
                    item.setTags(jsonObject.getString("tags").replace(",", "    "));
                }

                // 置顶的团队按顺序给出递减的置顶时间
                if (jsonObject.getInt("onTop") == 1) {
                    // With clock t, pinned teams at indexes 0 and 3 get t and t-3, so sorting by
                    // top time descending keeps server order.
                    item.setTopTime(currentTime - i);
                }
                item.setNotification(jsonObject.getInt("isNotification"));
                // Position records the server index for every team, pinned or not.
                item.setPosition(i);
                list.add(item);
            }
        }
        return list;
    }


    public JSONObject checkUpdate(String token, boolean isProduction, String version) throws JSONException, HttpException {
        String apiUrl = HttpHelper.secondaryBaseUrl + "package/up2date";
        Map<String, String> params = new HashMap<>();
        // type and appType are fixed at 2; isRelease is 1 for production and 2 otherwise.
        params.put("type", String.valueOf(2));
        params.put("appType", String.valueOf(2));
        params.put("isRelease", String.valueOf(isProduction ? 1 : 2));
        params.put("version", version);
        // Uses the unchecked getJson, then passes checkCodes the three codes 416, 415 and 201
        // before returning the whole reply.
        JSONObject jsonResult = HttpHelper.getJson(apiUrl, params, authHeaders(token));
        HttpHelper.checkCodes(jsonResult, new int[]{ApiClient.CODE_UNPROCESSABLE, ApiClient.CODE_UNSUPPORTED_MEDIA, ApiClient.CODE_CREATED});
        return jsonResult;
    }

}
