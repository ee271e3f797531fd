/*
 * Org profile model that is read for display and written back when the user edits it. The area is
 * held twice: names for showing and codes for saving. Changing the area therefore means setting
 * the three codes, while the names have getters only and keep their loaded values. The org type
 * works the same way: it is set by vid, while typeName is read-only.
 */
package com.drasavia.zhixuezhen.org.model.org;

import java.io.Serializable;

/**
 * The org's own data as shown and edited on the org profile pages. province, city and district
 * are names; the *Code fields are the codes sent when the area changes. orgType is the category
 * vid and typeName its label.
 */
public class OrgProfile implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * orgId has no getter or setter in this class.
     */
    private String orgId;

    private String orgName;

    private String phone;

    private String logoUrl;

    private String description;

    /**
     * The array itself is stored and returned, not copied, so changes made through either side
     * affect this profile.
     */
    private String[] orgPic;

    private String province;

    private String city;

    private String district;

    /**
     * Set-only: the codes are written when a new area is picked, but this class never reads them.
     */
    private int provinceCode;

    private int cityCode;

    private int districtCode;

    private String locationDetail;

    /**
     * Setting it leaves typeName unchanged.
     */
    private String orgType;

    private String typeName;

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String[] getOrgPic() {
        return orgPic;
    }

    public void setOrgPic(String[] orgPic) {
        this.orgPic = orgPic;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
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

    public String getLocationDetail() {
        return locationDetail;
    }

    public void setLocationDetail(String locationDetail) {
        this.locationDetail = locationDetail;
    }

    public void setOrgType(String orgType) {
        this.orgType = orgType;
    }

    public String getTypeName() {
        return typeName;
    }
}
