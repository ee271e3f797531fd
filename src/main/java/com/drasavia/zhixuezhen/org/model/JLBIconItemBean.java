/*
 * Home page tile data. The server values are read through getters, and only hotMsgBean can be set,
 * so the hot-message row is filled in after loading.
 */
package com.drasavia.zhixuezhen.org.model;

/**
 * One icon or banner of the home page. code names the function (see JLBMainCategoryBean),
 * linkUrl is opened on a tap. The hot-message row carries its JLBHotMsgBean here instead.
 */
public class JLBIconItemBean {

    private String code;

    private String title;

    private String picUrl;

    private String linkUrl;

    /**
     * Stays null unless setHotMsgBean is called, which is the case for ordinary icons.
     */
    private JLBHotMsgBean hotMsgBean;

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public JLBHotMsgBean getHotMsgBean() {
        return hotMsgBean;
    }

    public void setHotMsgBean(JLBHotMsgBean hotMsgBean) {
        this.hotMsgBean = hotMsgBean;
    }
}
