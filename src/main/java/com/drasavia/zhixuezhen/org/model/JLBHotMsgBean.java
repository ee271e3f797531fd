/*
 * Hot-message block: a red-point flag and a list of message beans. The boolean getter is named
 * getRedPoint, not isRedPoint.
 */
package com.drasavia.zhixuezhen.org.model;

import java.util.List;

public class JLBHotMsgBean {
    private boolean redPoint;
    private List<JLBMessageBean> message;

    public boolean getRedPoint() {
        return redPoint;
    }

    public void setRedPoint(boolean redPoint) {
        this.redPoint = redPoint;
    }

    public List<JLBMessageBean> getMessage() {
        return message;
    }

    public void setMessage(List<JLBMessageBean> message) {
        this.message = message;
    }
}
