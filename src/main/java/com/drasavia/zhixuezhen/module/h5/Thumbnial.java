/*
 * Collects three values through setters, with no getters; the type and duration stay 0 and the
 * image stays null until they are set, so only assigned fields carry meaning.
 */
package com.drasavia.zhixuezhen.module.h5;

/**
 * Thumbnail sent to the page for a picked item: the image as base64 (or the file path for audio),
 * the media type and the duration in seconds.
 */
public class Thumbnial {

    private String datathumbnail;
    private int datatype;
    private int datatime;

    public void setDatathumbnail(String datathumbnail) {
        this.datathumbnail = datathumbnail;
    }

    public void setDatatype(int datatype) {
        this.datatype = datatype;
    }

    public void setDatatime(int datatime) {
        this.datatime = datatime;
    }
}
