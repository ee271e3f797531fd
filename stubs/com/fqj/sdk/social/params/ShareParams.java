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
}
