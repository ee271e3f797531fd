/*
 * Keyword record tied to a user id. userId can be set but not read back, while keyword has both a
 * getter and a setter.
 */
package com.drasavia.zhixuezhen.org.model.org;

/**
 * A keyword the user searched for earlier.
 */
public class HistoryKeyword {

    private long userId;

    private String keyword;

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
