/*
 * Holds one wallet snapshot as plain fields with getters and setters: money amounts kept as
 * strings exactly as received, a state flag, a description and a list of PickUpInfo entries.
 * Nothing here validates or computes, so any parsing or arithmetic on the amounts falls to
 * callers.
 */
package com.drasavia.zhixuezhen.org.model.org.wallet;

import java.io.Serializable;
import java.util.List;

/**
 * 封装钱包数据的bean
 */
public class WalletBean implements Serializable{
    private String totalincome;//累计已提现的
    private String pickup;//钱包余额
    private String enablepickup;//可以提现的
    private String waiting;//待定的
    private int state;//状态（0.点击，1.灰色无法点击）
    private String datadesc;
    /**
     * Because the class is Serializable, serializing an instance also serializes this list, so the
     * list implementation and its PickUpInfo elements must be serializable too.
     */
    private List<PickUpInfo> pickUpList;

    public String getTotalincome() {
        return totalincome;
    }

    public void setTotalincome(String totalincome) {
        this.totalincome = totalincome;
    }

    public String getPickup() {
        return pickup;
    }

    public void setPickup(String pickup) {
        this.pickup = pickup;
    }

    public String getEnablepickup() {
        return enablepickup;
    }

    public void setEnablepickup(String enablepickup) {
        this.enablepickup = enablepickup;
    }

    public String getWaiting() {
        return waiting;
    }

    public void setWaiting(String waiting) {
        this.waiting = waiting;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getDatadesc() {
        return datadesc;
    }

    public void setDatadesc(String datadesc) {
        this.datadesc = datadesc;
    }

    public List<PickUpInfo> getPickUpList() {
        return pickUpList;
    }

    public void setPickUpList(List<PickUpInfo> pickUpList) {
        this.pickUpList = pickUpList;
    }
}
