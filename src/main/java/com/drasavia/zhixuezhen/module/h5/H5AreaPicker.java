/*
 * Holds a picked area as three codes and three names, all fixed at construction. There are no
 * getters, so the fields are read only by reflection, and their names are the keys that any
 * field-based serializer writes.
 */
package com.drasavia.zhixuezhen.module.h5;

/**
 * The province, city and district the user picked, sent back to the page with the same code
 * names the page uses to preselect them.
 */
public class H5AreaPicker {

    private final int provinceCode;
    private final int cityCode;
    private final int districtCode;
    private final String provinceName;
    private final String cityName;
    private final String districtName;

    public H5AreaPicker(int provinceCode, int cityCode, int districtCode, String provinceName, String cityName, String districtName) {
        this.provinceCode = provinceCode;
        this.cityCode = cityCode;
        this.districtCode = districtCode;
        this.provinceName = provinceName;
        this.cityName = cityName;
        this.districtName = districtName;
    }
}
