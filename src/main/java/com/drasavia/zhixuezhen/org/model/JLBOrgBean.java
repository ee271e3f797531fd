/*
 * Org membership record. The server fields are read-only, while checked is local selection state
 * toggled through setChecked and kept when the object is serialized.
 */
package com.drasavia.zhixuezhen.org.model;

import java.io.Serializable;

/**
 * One org the user belongs to. type is the user's role in it ("employee", "probation", ...), and
 * checked marks the org currently in use.
 */
public class JLBOrgBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String orgId;

    private String orgName;

    private String orgPhoto;

    /**
     * Compared as plain text such as "probation". It is not an enum, so unknown roles pass through
     * unchanged.
     */
    private String type;

    private String employeeId;

    /**
     * False until setChecked(true) is called.
     */
    private boolean checked;

    public String getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getOrgPhoto() {
        return orgPhoto;
    }

    public String getType() {
        return type;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
