/*
 * Write-only reply body: the department fields and allowExampleLib are filled through setters and
 * cannot be read back here.
 */
package com.drasavia.zhixuezhen.org.model.org;

/**
 * Reply to the page about the org's department: the chosen department, or whether the example
 * library may be opened (allowExampleLib 1) or not (0).
 */
public class BriefRightBean {

    private String deptId;

    private String deptName;

    /**
     * An int flag rather than a boolean, so it is sent as 1 or 0.
     */
    private int allowExampleLib;

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setAllowExampleLib(int allowExampleLib) {
        this.allowExampleLib = allowExampleLib;
    }
}
