/*
 * Types that can give a Chinese display string; JLBDepartmentBean returns its department name.
 */
package com.drasavia.zhixuezhen.org.model;

import java.io.Serializable;

public interface CN extends Serializable {
    public String chinese();
}
