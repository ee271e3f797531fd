/*
 * Mutable account record that keeps the withdrawal limits beside the account details. It is
 * Serializable so it can move between screens.
 */
package com.drasavia.zhixuezhen.org.model.org.wallet;

import java.io.Serializable;

/**
 * The account withdrawals are paid to, with the fee rate and the smallest and largest amount
 * allowed.
 */
public class AccountInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    private String account;

    private String key;

    /**
     * An int with no unit stored beside it, so code that applies the rate must know its scale.
     */
    private int rate;

    /**
     * Floats, so amounts are compared with min and max as floats; 0.1f, for example, is not
     * exactly 0.1.
     */
    private float min;

    private float max;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public float getMin() {
        return min;
    }

    public void setMin(float min) {
        this.min = min;
    }

    public float getMax() {
        return max;
    }

    public void setMax(float max) {
        this.max = max;
    }
}
