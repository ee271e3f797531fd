/*
 * A plain bean whose fields are set through setters and read through getters.
 */
package com.drasavia.zhixuezhen.app.pay;

/**
 * What the server returns for paying one order. Alipay needs only sign (the signed order string);
 * WeChat Pay needs all the request fields.
 */
public class PayInfo {

    /**
     * Has a setter but no getter in this class.
     */
    private String orderNum;
    private String sign;
    private String appId;
    private String partnerId;
    private String prepayId;
    private String nonceStr;
    private String timeStamp;
    private String packageValue;

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    /**
     * For Alipay this is the whole signed order string.
     */
    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    /**
     * Writes timeStamp, the field that getTimeStamp reads.
     */
    public void setTimestamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getPackageValue() {
        return packageValue;
    }

    /**
     * Writes packageValue, the field that getPackageValue reads.
     */
    public void setPackage(String packageValue) {
        this.packageValue = packageValue;
    }
}
