/*
 * Write-only request body with setters only, giving the org's area as three int codes rather than
 * names.
 */
package com.drasavia.zhixuezhen.org.model.mine;

/**
 * Application for a new org: the applicant, the org name and the area codes.
 */
public class BriefOrgInfo {

    private String userName;

    private String orgName;

    /**
     * Primitive ints stay 0 when their setter is never called.
     */
    private int provinceCode;

    private int cityCode;

    private int districtCode;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setProvinceCode(int provinceCode) {
        this.provinceCode = provinceCode;
    }

    public void setCityCode(int cityCode) {
        this.cityCode = cityCode;
    }

    public void setDistrictCode(int districtCode) {
        this.districtCode = districtCode;
    }
}
