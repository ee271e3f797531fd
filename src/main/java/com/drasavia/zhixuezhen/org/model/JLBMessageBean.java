/*
 * Message row data read through getters. The only mutable field is itemType, which MultiItemEntity
 * exposes so that a multi-type adapter can choose a layout per row.
 */
package com.drasavia.zhixuezhen.org.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One message of the message list and the home page ticker. sendTime is in seconds, as text.
 * messageType 1 opens the org entrance, 2 the wallet and 3 the withdrawals list. itemType is set
 * by the list to pick the row layout.
 */
public class JLBMessageBean implements MultiItemEntity {

    private int messageType;

    private String platformName;

    private String messageName;

    private String content;

    private String hotMsg;

    /**
     * Kept as text, so a caller must parse it and multiply by 1000 for millisecond APIs; "60"
     * becomes 60000 ms.
     */
    private String sendTime;

    private String foot;

    /**
     * Stays 0 until the list calls setItemType.
     */
    private int itemType;

    public int getMessageType() {
        return messageType;
    }

    public String getPlatformName() {
        return platformName;
    }

    public String getMessageName() {
        return messageName;
    }

    public String getContent() {
        return content;
    }

    public String getHotMsg() {
        return hotMsg;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getFoot() {
        return foot;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
