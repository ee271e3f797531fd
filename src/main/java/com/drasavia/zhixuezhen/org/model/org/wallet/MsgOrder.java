/*
 * Mutable holder pairing the order number with the lines to show the user; Serializable so it can
 * move between screens.
 */
package com.drasavia.zhixuezhen.org.model.org.wallet;

import java.io.Serializable;
import java.util.List;

/**
 * A withdrawal order waiting for its SMS code: its number and the lines to show the user.
 */
public class MsgOrder implements Serializable {

    private static final long serialVersionUID = 1L;

    private String orderNum;

    /**
     * Stores the caller's list itself, not a copy.
     */
    private List<String> msgList;

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public List<String> getMsgList() {
        return msgList;
    }

    public void setMsgList(List<String> msgList) {
        this.msgList = msgList;
    }
}
