/*
 * Plain mutable pair, Serializable so it can travel inside PickUpDetail; neither key nor value is
 * checked, so either may be null.
 */
package com.drasavia.zhixuezhen.org.model.org;

import java.io.Serializable;

/**
 * One key and its value, as listed in the extra info of orders and withdrawals.
 */
public class KeyValueBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String key;

    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
