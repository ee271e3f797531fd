/*
 * Mutable holder for a web page's title, URL, timestamp, token, type, content, size and flag. Most
 * fields are public and also have accessors, so a direct field write and a setter change the same
 * state; flag is private and reachable only through getFlag and setFlag.
 */
package com.drasavia.zhixuezhen.module.h5;

public class WebPageInfo {

    public String title;
    public String url;
    public long timestamp;
    public String token;
    public int type;
    public String content;
    /**
     * size is a long, so values beyond the int range fit here.
     */
    public long size;
    private int flag;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
