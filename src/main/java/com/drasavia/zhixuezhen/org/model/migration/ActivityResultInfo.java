/*
 * Paging cursor plus items. Loading continues while nextPage is non-zero, and each request carries
 * the flagTime returned by the page before it.
 */
package com.drasavia.zhixuezhen.org.model.migration;

import java.util.List;

/**
 * One page of migratable activities. nextPage is 0 on the last page, and flagTime is sent with
 * the next page request.
 */
public class ActivityResultInfo {

    private int nextPage;

    private int flagTime;

    private List<ActivityBean> list;

    public int getNextPage() {
        return nextPage;
    }

    public int getFlagTime() {
        return flagTime;
    }

    public List<ActivityBean> getList() {
        return list;
    }
}
