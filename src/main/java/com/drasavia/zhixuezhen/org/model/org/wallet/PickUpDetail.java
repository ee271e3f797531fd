/*
 * Mutable withdrawal detail with one setter per field. Amounts and state are strings, so they are
 * shown as received and nothing is computed here. The user fields say who made the withdrawal, and
 * extraInfo adds free-form key and value lines. Because the class is Serializable, every field
 * type, including KeyValueBean, must stay Serializable.
 */
package com.drasavia.zhixuezhen.org.model.org.wallet;

import com.drasavia.zhixuezhen.org.model.org.KeyValueBean;
import java.io.Serializable;
import java.util.List;

/**
 * Details of one withdrawal: amounts as text, state, the user who made it and extra info lines.
 */
public class PickUpDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Text, so any arithmetic on pickup, commission or payments needs parsing first; "100.00"
     * minus "0.60" only works on the parsed numbers.
     */
    private String pickup;

    private String commission;

    private String payments;

    /**
     * A string here, unlike the int state of RealNameBean.
     */
    private String state;

    private String dataDesc;

    private String nickname;

    private String userPhoto;

    private long userId;

    /**
     * Keeps the given list itself, not a copy.
     */
    private List<KeyValueBean> extraInfo;

    public String getPickup() {
        return pickup;
    }

    public void setPickup(String pickup) {
        this.pickup = pickup;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getPayments() {
        return payments;
    }

    public void setPayments(String payments) {
        this.payments = payments;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getDataDesc() {
        return dataDesc;
    }

    public void setDataDesc(String dataDesc) {
        this.dataDesc = dataDesc;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public List<KeyValueBean> getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(List<KeyValueBean> extraInfo) {
        this.extraInfo = extraInfo;
    }
}
