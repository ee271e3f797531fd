/*
 * Read-only pair: vid is what OrgProfile.setOrgType takes, and val is what is displayed.
 */
package com.drasavia.zhixuezhen.org.model.org;

/**
 * One org category: vid is the value stored as the org type, val the label shown.
 */
public class CategoryInfo {

    private String vid;

    private String val;

    public String getVid() {
        return vid;
    }

    public String getVal() {
        return val;
    }
}
