/*
 * Holds one media item in the form the page reads, with numbers stored as text.
 */
package com.drasavia.zhixuezhen.app.web;

/**
 * One media item as the page knows it: the stored file name or URL, the media type (1 image,
 * 2 audio, 3 video, as text), the duration in seconds (as text) and whether saving is forbidden
 * (noDownLoad 1).
 */
public class SavePicsBean {

    private String imgUrl;
    private String type;
    private String time;
    private int noDownLoad;

    /**
     * Converts the numbers to text, e.g. type 3 and duration 15 become "3" and "15"; noDownLoad is
     * left at 0.
     */
    public SavePicsBean(String imgUrl, int type, int duration) {
        this.imgUrl = imgUrl;
        this.type = String.valueOf(type);
        this.time = String.valueOf(duration);
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getType() {
        return type;
    }

    public String getTime() {
        return time;
    }

    public int getNoDownLoad() {
        return noDownLoad;
    }
}
