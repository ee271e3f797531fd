/*
 * Grid cell model filled only through the constructor; imgPath is the only field that can be read
 * back.
 */
package com.drasavia.zhixuezhen.org.model.mine;

/**
 * One cell of the org picture grid. An empty imgPath marks the add-picture cell.
 */
public class ImgContent {

    private String imgPath;

    private String imgUrl;

    private String thumbUrl;

    /**
     * 1 image, 2 audio, 3 video
     */
    private int type;

    private String time;

    /**
     * There are no setters, so changing a cell means building a new one.
     */
    public ImgContent(String imgPath, String imgUrl, String thumbUrl, int type, String time) {
        this.imgPath = imgPath;
        this.imgUrl = imgUrl;
        this.thumbUrl = thumbUrl;
        this.type = type;
        this.time = time;
    }

    public String getImgPath() {
        return imgPath;
    }
}
