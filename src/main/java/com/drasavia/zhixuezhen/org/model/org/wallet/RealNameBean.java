/*
 * Mutable real-name record with a getter and setter for every field, Serializable so it can move
 * between screens. The photos are referred to by URL and are not held as images.
 */
package com.drasavia.zhixuezhen.org.model.org.wallet;

import java.io.Serializable;

/**
 * Real-name data of the org owner: name, sex, identity number and the URLs of the three card
 * photos (front, back, in hand). state is the review state reported by the server.
 */
public class RealNameBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String realName;

    /**
     * An int code whose values are not defined in this class.
     */
    private int sex;

    private String identity;

    /**
     * A URL, so it must already point to an uploaded picture when it is set.
     */
    private String frontSide;

    private String reverseSide;

    private String handSide;

    /**
     * An int, unlike the string state of PickUpDetail; its values are whatever the server sends.
     */
    private int state;

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getFrontSide() {
        return frontSide;
    }

    public void setFrontSide(String frontSide) {
        this.frontSide = frontSide;
    }

    public String getReverseSide() {
        return reverseSide;
    }

    public void setReverseSide(String reverseSide) {
        this.reverseSide = reverseSide;
    }

    public String getHandSide() {
        return handSide;
    }

    public void setHandSide(String handSide) {
        this.handSide = handSide;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
