/*
 * Holds organisation and user state in two styles: public final fields fixed by the constructor,
 * and private fields with getters and setters. The constructor fills every final field plus five
 * of the mutable ones (deptId, deptName, allowExampleLib, deptCount, orgType). uservipflag,
 * orgEndTime and orgUserFlag stay false or 0 until their setters are called. Two expiry values
 * exist side by side, the long orgExpireTime and the int orgEndTime, and nothing links them.
 */
package com.drasavia.zhixuezhen.org.model.org;

public class OrgInfo {

    /**
     * 部门名称
     */
    private  String  deptName;
    /**
     * 部门ID
     */
    private  String  deptId;
    /**
     * 是否能够查看示例考试
     */
    private int allowExampleLib;

    /**
     * 机构下有几个部门
     */
    private int deptCount;

    /**
     * 普通用户是否是vip(个人)
     */

    private boolean uservipflag;

    /**
     *机构vip截止时间
     */
    private int orgEndTime;

    /**
     * Changed only through setOrgUserFlag; the constructor leaves it false.
     */
    private boolean orgUserFlag;

    /**
     * 机构类型
     */
    private  String   orgType;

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

    /**
     * Returns the raw int; this class attaches no meaning to particular values.
     */
    public int getAllowExampleLib() {
        return allowExampleLib;
    }

    public void setAllowExampleLib(int allowExampleLib) {
        this.allowExampleLib = allowExampleLib;
    }

    public int getDeptCount() {
        return deptCount;
    }

    public void setDeptCount(int deptCount) {
        this.deptCount = deptCount;
    }

    public boolean isUservipflag() {
        return uservipflag;
    }

    public void setUservipflag(boolean uservipflag) {
        this.uservipflag = uservipflag;
    }

    public int getOrgEndTime() {
        return orgEndTime;
    }

    public void setOrgEndTime(int orgEndTime) {
        this.orgEndTime = orgEndTime;
    }

    public boolean isOrgUserFlag() {
        return orgUserFlag;
    }

    public void setOrgUserFlag(boolean orgUserFlag) {
        this.orgUserFlag = orgUserFlag;
    }

    public String getOrgType() {
        return orgType;
    }

    public void setOrgType(String orgType) {
        this.orgType = orgType;
    }

    /**
     * Parameters of the same type sit next to each other (isVip and isOrg, several strings in a
     * row), so arguments passed in the wrong order still compile and land in the wrong fields.
     */
    public OrgInfo(String redirectUrl,
                   boolean isVip,
                   boolean isOrg,
                   long orgExpireTime,
                   String orgMsg,
                   long userId,
                   String userName,
                   String userAvatar,
                   boolean isAdmin,
                   String isAdminMsg,
                   String tryItFreeMsg,
                   String deptId,
                   String deptName,
                   int allowExampleLib,
                   int deptCount,
                   String orgType
    ) {
        this.redirectUrl = redirectUrl;
        this.isVip = isVip;
        this.isOrg = isOrg;
        this.orgExpireTime = orgExpireTime;
        this.orgMsg = orgMsg;
        this.userId = userId;
        this.userName = userName;
        this.userAvatar = userAvatar;
        this.isAdmin = isAdmin;
        this.isAdminMsg = isAdminMsg;
        this.tryItFreeMsg = tryItFreeMsg;
        this.deptId = deptId;
        this.deptName = deptName;
        this.allowExampleLib = allowExampleLib;
        this.deptCount = deptCount;
        this.orgType = orgType;
    }
    /**
     * The final fields are assigned only in the constructor above, so unlike the fields with
     * setters they cannot change after creation.
     */
    public final String redirectUrl;

    public final boolean isVip;

    public final boolean isOrg;

    public final long orgExpireTime;
    public final String orgMsg;
    public final long userId;
    public final String userName;
    public final String userAvatar;
    public final boolean isAdmin;
    public final String isAdminMsg;
    public final String tryItFreeMsg;




}
