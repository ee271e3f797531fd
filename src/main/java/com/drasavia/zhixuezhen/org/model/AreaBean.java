/*
 * Read-only record with no setters, so its values come only from however an instance is built or
 * read back through Serializable.
 */
package com.drasavia.zhixuezhen.org.model;

import java.io.Serializable;

/**
 * One province, city or district: its code, name, the code of the area above it and the first
 * letter of its pinyin.
 */
public class AreaBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int code;

    private String name;

    /**
     * Holds the code of the enclosing area, so areas link into a tree by code.
     */
    private int parentCode;

    private String spellingHead;

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public int getParentCode() {
        return parentCode;
    }

    public String getSpellingHead() {
        return spellingHead;
    }
}
