/*
 * Builds paged lists of activity entries from JSON that the API factory returns: by template id,
 * by keyword, from the "guess you like" feed, or from the notice list. Each static factory fetches
 * the JSON and reads the paging numbers where the response has them. It then turns the array into
 * Activity objects through jsonArrayToActivities, with blank defaults for missing fields. The
 * resulting Activities holds the list and its paging numbers, and hasMore compares them to tell
 * the caller whether another page exists.
 */
package com.drasavia.zhixuezhen.org.model.org;

import android.support.annotation.NonNull;

import com.drasavia.zhixuezhen.org.ServiceLocator;
import com.drasavia.zhixuezhen.org.model.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activities {

    /**
     * First page number, used when a caller gives no page; latest also uses it for all three
     * paging values.
     */
    public static final int PAGE_START = 1;

    /**
     * Passes template id 0, the same value as RecruitTemplates.TEMPLATE_ID_ALL, starting at the
     * first page.
     */
    public static Activities all() throws JSONException, HttpException {
        return listByTemplateId(0, PAGE_START);
    }

    public static Activities all(int page) throws JSONException, HttpException {
        return listByTemplateId(0, page);
    }

    public static Activities latest() throws JSONException, HttpException {
        JSONArray json = ServiceLocator.createApiFactory().getNoticeList();

        // The notice list is a bare array with no paging fields, so page, total and page size are
        // all set to 1; hasMore then computes 1 * 1 < 1, which is false, so no further page is
        // offered.
        return new Activities(jsonArrayToActivities(json), PAGE_START, PAGE_START, PAGE_START);
    }

    public static Activities listByTemplateId(long templateId) throws JSONException, HttpException {
        return listByTemplateId(templateId, PAGE_START);
    }

    public static Activities listByTemplateId(long templateId, int page)
            throws JSONException, HttpException {
        JSONObject json = ServiceLocator.createApiFactory().getDetail(templateId, page);
        // getInt and getJSONArray throw JSONException when a key is missing or not convertible, so
        // a response lacking any paging field fails the whole call instead of getting defaults.
        int currentPage = json.getInt("page");
        int pageSize = json.getInt("pageSize");
        int totalCount = json.getInt("count");
        JSONArray activities = json.getJSONArray("pageList");

        // The constructor takes the list, then current page, total count, page size, which is not
        // the order in which the fields are read above.
        return new Activities(jsonArrayToActivities(activities), currentPage, totalCount, pageSize);
    }

    public static Activities queryTemplateListByKeyword(String keyword, int page)
            throws JSONException, HttpException {
        JSONObject json = ServiceLocator.createApiFactory().getTemplatesByKeyword(keyword, page);
        int currentPage = json.getInt("page");
        int pageSize = json.getInt("pageSize");
        int totalCount = json.getInt("count");
        JSONArray activities = json.getJSONArray("pageList");

        return new Activities(jsonArrayToActivities(activities), currentPage, totalCount, pageSize);
    }

    public static Activities guessYouLike()
            throws JSONException, HttpException {
        JSONObject json = ServiceLocator.createApiFactory().getGuessYouLike();
        int currentPage = json.getInt("page");
        int pageSize = json.getInt("pageSize");
        int totalCount = json.getInt("count");
        JSONArray activities = json.getJSONArray("pageList");

        return new Activities(jsonArrayToActivities(activities), currentPage, totalCount, pageSize);
    }

    @NonNull
    private static List<Activity> jsonArrayToActivities(JSONArray json) throws JSONException {
        int size = json.length();
        List<Activity> activities = new ArrayList<>(size);
        for (int i = 0; i < size; i ++) {
            JSONObject item = json.getJSONObject(i);
            String name  = item.optString("title", "");
            String link = item.optString("caseUrl", "");
            String createLink = item.optString("makeLinkUrl", "");
            int viewedTimes = item.optInt("viewNum", 0);
            String coverImage = item.optString("logoUrl", "");
            long templateId = item.optLong("templateId");
            // Only an isNew value of exactly 1 marks the entry as latest; an absent key, 0 or any
            // other number gives false.
            boolean isLatest = item.optInt("isNew") == 1;

            activities.add(
                    new Activity(name, link, createLink, viewedTimes, coverImage, templateId, isLatest)
            );
        }
        return activities;
    }

    /**
     * Immutable row for one activity, holding the values taken from one array element.
     */
    public static class Activity {
        public final String activityName;
        public final String activityLink;
        public final String activityCreateLink;
        public final int activityViewedTimes;
        public final String activityCoverUrl;
        public final long activityTemplate;
        public final boolean isLatest;

        public Activity(String activityName,
                        String activityLink,
                        String activityCreateLink,
                        int activityViewedTimes,
                        String activityCoverUrl,
                        long activityTemplate,
                        boolean isLatest) {
            this.activityName = activityName;
            this.activityLink = activityLink;
            this.activityCreateLink = activityCreateLink;
            this.activityViewedTimes = activityViewedTimes;
            this.activityCoverUrl = activityCoverUrl;
            this.activityTemplate = activityTemplate;
            this.isLatest = isLatest;
        }
    }

    /**
     * Not copied on construction, so the caller's list is shared; it can be null when an instance
     * is built directly through the public constructor.
     */
    private final List<Activity> activities;

    public final int currentPage;
    public final int totalCount;
    public final int pageSize;

    public Activities(List<Activity> activities, int currentPage, int totalCount, int pageSize) {
        this.activities = activities;
        this.currentPage = currentPage;
        this.totalCount = totalCount;
        this.pageSize = pageSize;
    }

    /**
     * Never returns null: a null list becomes a fresh empty list, otherwise the stored list itself
     * is returned.
     */
    public List<Activity> getList() {
        return activities == null ? new ArrayList<Activity>(0) : activities;
    }

    /**
     * True while the items covered up to this page fall short of the total; for example page 2
     * with size 10 and count 25 gives 20 < 25, true, while page 3 gives 30 < 25, false.
     */
    public boolean hasMore() {
        return currentPage * pageSize < totalCount;
    }

}
