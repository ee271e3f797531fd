/*
 * One page of messages: the list, a haveNextPage flag, and an int flagTime value. All three come
 * only from their setters, and the list stays null until set.
 */
package com.drasavia.zhixuezhen.org.model;

import java.util.List;

public class JLBMessageResource {
    private boolean haveNextPage;
    private int flagTime;
    private List<JLBMessageBean> list;

    public boolean isHaveNextPage() {
        return haveNextPage;
    }

    public void setHaveNextPage(boolean haveNextPage) {
        this.haveNextPage = haveNextPage;
    }

    public int getFlagTime() {
        return flagTime;
    }

    public void setFlagTime(int flagTime) {
        this.flagTime = flagTime;
    }

    public List<JLBMessageBean> getList() {
        return list;
    }

    public void setList(List<JLBMessageBean> list) {
        this.list = list;
    }
}
