/*
 * Mutable page of withdrawals, shaped like OrderBean but with a readable count and PickUpInfo
 * rows.
 */
package com.drasavia.zhixuezhen.org.model.org.wallet;

import java.util.List;

/**
 * One page of withdrawals. endTime is sent with the request for the next page.
 */
public class WithdrawalsBean {

    private int count;

    private int page;

    /**
     * pageSize can be set but has no getter.
     */
    private int pageSize;

    /**
     * Plain ints with no check that page stays within pageTotal.
     */
    private int pageTotal;

    /**
     * Passed back unchanged as the next page's cursor; it is an int, not a long.
     */
    private int endTime;

    /**
     * Stores the caller's list itself, not a copy.
     */
    private List<PickUpInfo> pageList;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageTotal() {
        return pageTotal;
    }

    public void setPageTotal(int pageTotal) {
        this.pageTotal = pageTotal;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public List<PickUpInfo> getPageList() {
        return pageList;
    }

    public void setPageList(List<PickUpInfo> pageList) {
        this.pageList = pageList;
    }
}
