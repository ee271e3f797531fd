/*
 * Summary fields of one withdrawal plus its full PickUpDetail, all mutable through setters. Being
 * Serializable requires PickUpDetail to be Serializable too.
 */
package com.drasavia.zhixuezhen.org.model.org.wallet;

import java.io.Serializable;

/**
 * One withdrawal in a list, with its details.
 */
public class PickUpInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String orderNum;

    /**
     * pickup and state repeat the same-named fields of PickUpDetail as text. The two copies are
     * set separately, and nothing keeps them in step.
     */
    private String pickup;

    private String state;

    /**
     * Text as received; it is not parsed here.
     */
    private String createTime;

    private PickUpDetail orgPickUpDetail;

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getPickup() {
        return pickup;
    }

    public void setPickup(String pickup) {
        this.pickup = pickup;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public PickUpDetail getOrgPickUpDetail() {
        return orgPickUpDetail;
    }

    public void setOrgPickUpDetail(PickUpDetail orgPickUpDetail) {
        this.orgPickUpDetail = orgPickUpDetail;
    }
}
