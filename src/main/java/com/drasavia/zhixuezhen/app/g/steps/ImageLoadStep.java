/*
 * Chain step that swaps the share content's image for one produced by the BitmapProcessor from the
 * image URL and current bitmap, or for the launcher icon when that yields null. Returning null
 * leaves the handler chosen by the chain unchanged.
 */
package com.drasavia.zhixuezhen.app.g.steps;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.drasavia.res.DrawableRes;
import com.drasavia.zhixuezhen.app.share.BitmapProcessor;
import com.drasavia.zhixuezhen.app.share.ShareContent;
import com.drasavia.zhixuezhen.app.share.ShareHandler;

public class ImageLoadStep implements ChainStep {

    private final Activity activity;
    private final BitmapProcessor imageLoader;

    public ImageLoadStep(Activity activity, BitmapProcessor imageLoader) {
        this.activity = activity;
        this.imageLoader = imageLoader;
    }

    @Override
    public ShareHandler run(int stage, ShareHandler result, ShareContent content) {
        Bitmap bitmap = content.getImage();
        Bitmap newBitmap = loadBitmap(content.getImageUrl(), bitmap);
        if (bitmap != null) {
            // The old bitmap is recycled only when a different bitmap replaced it, so a processor
            // that returns its input keeps a usable image.
            if (bitmap != newBitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        content.setImage(newBitmap);
        return null;
    }

    private Bitmap loadBitmap(String url, Bitmap bmp) {
        Bitmap newBmp = imageLoader.process(url, bmp);
        if (newBmp == null) {
            newBmp = BitmapFactory.decodeResource(activity.getResources(), DrawableRes.ic_launcher);
        }
        return newBmp;
    }
}
