/*
 * Mutable page of orders. All the paging counters have setters, but only page, pageTotal, endTime
 * and pageList can be read back.
 */
package com.drasavia.zhixuezhen.org.model.org;

import java.util.List;

/**
 * One page of orders. endTime is sent with the request for the next page.
 */
public class OrderBean {

    /**
     * count can be set but has no getter.
     */
    private int count;

    private int page;

    private int pageSize;

    private int pageTotal;

    /**
     * Passed back unchanged as the cursor for the next page; it is an int, not a long.
     */
    private int endTime;

    /**
     * Holds the caller's list itself, not a copy.
     */
    private List<OrderPageList> pageList;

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

    public List<OrderPageList> getPageList() {
        return pageList;
    }

    public void setPageList(List<OrderPageList> pageList) {
        this.pageList = pageList;
    }
}
