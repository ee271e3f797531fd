package com.fqj.sdk.social.params;

import android.graphics.Bitmap;

/**
 * Stand-in for the social SDK's share content holder.
 */
public class ShareParams {
    private String title;
    private String content;
    private Bitmap image;
    private String url;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** What the share holds, as the SDK logs it; the image as its size and centre colour. */
    @Override
    public String toString() {
        String picture = "none";
        if (image != null) {
            picture = image.isRecycled() ? "recycled" : image.getWidth() + "x" + image.getHeight()
                    + " #" + Integer.toHexString(image.getPixel(image.getWidth() / 2, image.getHeight() / 2));
        }
        return "title=" + title + ", content=" + content + ", url=" + url + ", image=" + picture;
    }
}
