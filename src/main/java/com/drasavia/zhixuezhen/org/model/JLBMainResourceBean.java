/*
 * Main-page resource bundle: the hot-message block plus icon-item lists for marketing, institution
 * and banner. Each field is null until its setter is called or it is filled from parsed data, so
 * callers should expect null lists.
 */
package com.drasavia.zhixuezhen.org.model;

import java.util.List;

public class JLBMainResourceBean {
    private JLBHotMsgBean hotmsg;
    private List<JLBIconItemBean> marketing;
    private List<JLBIconItemBean> institution;
    private List<JLBIconItemBean> banner;

    public JLBHotMsgBean getHotmsg() {
        return hotmsg;
    }

    public void setHotmsg(JLBHotMsgBean hotmsg) {
        this.hotmsg = hotmsg;
    }

    public List<JLBIconItemBean> getMarketing() {
        return marketing;
    }

    public void setMarketing(List<JLBIconItemBean> marketing) {
        this.marketing = marketing;
    }

    public List<JLBIconItemBean> getInstitution() {
        return institution;
    }

    public void setInstitution(List<JLBIconItemBean> institution) {
        this.institution = institution;
    }

    public List<JLBIconItemBean> getBanner() {
        return banner;
    }

    public void setBanner(List<JLBIconItemBean> banner) {
        this.banner = banner;
    }
}
