/*
 * Department entry (id, name, node name, checked flag) that can be sent through a Parcel and that
 * shows its name through CN. writeToParcel and the Parcel constructor must keep the same field
 * order (deptId, deptName, nodeName, checked). Any field added to one must be added to the other
 * at the same position, or the values read back are shifted. CREATOR rebuilds instances and arrays
 * from a Parcel.
 */
package com.drasavia.zhixuezhen.org.model;

import android.os.Parcel;
import android.os.Parcelable;

public class JLBDepartmentBean implements Parcelable, CN {

    private String deptId;
    private String deptName;
    private String nodeName;
   

    /**
     * Selection state; it is parcelled too, so a selection survives passing the bean between
     * components.
     */
    private boolean checked;

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

   

    public boolean isChecded() {
        return checked;
    }

    public void setChecded(boolean checded) {
        this.checked = checded;
    }

    @Override
    public String chinese() {
        return deptName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.deptId);
        dest.writeString(this.deptName);
        dest.writeString(this.nodeName);
        // The boolean goes out as one byte, 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
    }

    public JLBDepartmentBean() {
    }

    protected JLBDepartmentBean(Parcel in) {
        this.deptId = in.readString();
        this.deptName = in.readString();
        this.nodeName = in.readString();
        this.checked = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    public static final Creator<JLBDepartmentBean> CREATOR = new Creator<JLBDepartmentBean>() {
        @Override
        public JLBDepartmentBean createFromParcel(Parcel source) {
            return new JLBDepartmentBean(source);
        }

        @Override
        public JLBDepartmentBean[] newArray(int size) {
            return new JLBDepartmentBean[size];
        }
    };
}
