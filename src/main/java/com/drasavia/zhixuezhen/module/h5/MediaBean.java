/*
 * Describes one viewer item that cannot change apart from one display flag. The shorter
 * constructors chain to the full one, leaving time null and noDownLoad 0, so by default a video
 * may be saved. Being Serializable with a fixed serialVersionUID, it can travel in an Intent extra
 * or a Bundle, and the flag travels with it.
 */
package com.drasavia.zhixuezhen.module.h5;

import java.io.Serializable;

/**
 * One item for the media viewer. url is what is shown or played, optionalUrl a second address
 * (the thumbnail of a video, or the local path of a picked file). mediaType: 1 image, 2 audio,
 * 3 video. time is the duration in seconds as text, and noDownLoad 1 forbids saving a video.
 */
public class MediaBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String url;
    private final String optionalUrl;
    private final int mediaType;
    private final String time;
    private final int noDownLoad;
    /**
     * The only mutable field; it is false until set and can be changed after the item is built,
     * before the item is passed on.
     */
    private boolean hideSaveDialog;

    public MediaBean(String url, String optionalUrl, int mediaType) {
        this(url, optionalUrl, mediaType, null);
    }

    public MediaBean(String url, String optionalUrl, int mediaType, String time) {
        this(url, optionalUrl, mediaType, time, 0);
    }

    public MediaBean(String url, String optionalUrl, int mediaType, String time, int noDownLoad) {
        this.url = url;
        this.optionalUrl = optionalUrl;
        this.mediaType = mediaType;
        this.time = time;
        this.noDownLoad = noDownLoad;
    }

    public String getUrl() {
        return url;
    }

    public String getOptionalUrl() {
        return optionalUrl;
    }

    public int getMediaType() {
        return mediaType;
    }

    public String getTime() {
        return time;
    }

    public int getNoDownLoad() {
        return noDownLoad;
    }

    /**
     * When set, an image opens without the long-press save option.
     */
    public boolean isHideSaveDialog() {
        return hideSaveDialog;
    }

    public void setHideSaveDialog(boolean hideSaveDialog) {
        this.hideSaveDialog = hideSaveDialog;
    }
}
