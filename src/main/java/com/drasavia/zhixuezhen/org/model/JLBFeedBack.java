/*
 * Write-only holder with setters but no getters, so its values leave the object only through
 * whatever serializes it.
 */
package com.drasavia.zhixuezhen.org.model;

import java.util.List;

/**
 * Feedback sent by the user: the text, a contact number and the keys of uploaded pictures.
 */
public class JLBFeedBack {

    private String content;

    private String mobile;

    private List<String> images;

    public void setContent(String content) {
        this.content = content;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Keeps the caller's list itself, not a copy.
     */
    public void setImages(List<String> images) {
        this.images = images;
    }
}
