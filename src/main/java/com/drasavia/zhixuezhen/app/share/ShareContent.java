/*
 * Mutable holder for what a share sends: title, text, link, an in-memory bitmap and an image URL.
 * All fields start null and are filled by setters before the content reaches a ShareHandler.
 */
package com.drasavia.zhixuezhen.app.share;

import android.graphics.Bitmap;

public class ShareContent {

    private String title;

    private String content;

    private String url;

    private Bitmap image;

    /**
     * Neither PlatformShare nor SmsShare reads this field.
     */
    private String imageUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
