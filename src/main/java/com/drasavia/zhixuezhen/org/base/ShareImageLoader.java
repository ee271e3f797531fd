/*
 * Picks the bitmap used when sharing: it first loads the photo URL through Glide as a square of
 * the dim_48 size, then falls back to the bitmap passed in, then to a placeholder resource decoded
 * from the activity's resources.
 */
package com.drasavia.zhixuezhen.org.base;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.drasavia.zhixuezhen.app.share.BitmapProcessor;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.image.loader.ImageUrls;

import java.util.concurrent.ExecutionException;

public class ShareImageLoader implements BitmapProcessor {
    private final Activity activity;

    /**
     * Resource decoded as the last fallback; the one-argument constructor uses the launcher icon.
     */
    private final int placeholderResId;

    public ShareImageLoader(Activity activity) {
        this.activity = activity;
        this.placeholderResId = R.mipmap.ic_launcher;
    }

    public ShareImageLoader(Activity activity, int placeholderResId) {
        this.activity = activity;
        this.placeholderResId = placeholderResId;
    }

    @Override
    public Bitmap process(String photoUrl, Bitmap bitmap) {
        Log.i("ShareImage", "get image from " + photoUrl);
        if (!TextUtils.isEmpty(photoUrl)) {
            int avatarSize = activity.getResources().getDimensionPixelSize(R.dimen.dim_48);
            // The same pixel size sets both the requested square URL and the Glide target, so the
            // result is centre-cropped to avatarSize by avatarSize.
            String imageUrl = ImageUrls.squareUrl(photoUrl, avatarSize);
            try {
                Log.i("ShareImage", "get image from scaled url" + imageUrl);
                // get() blocks the calling thread until Glide finishes; an interruption or load
                // failure is printed and falls through to the fallbacks.
                return (Bitmap) com.bumptech.glide.Glide.with(activity).load(imageUrl).asBitmap().centerCrop().into(avatarSize, avatarSize).get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }

        if (bitmap != null) {
            Log.i("ShareImage", "use placeHolder image");
            return bitmap;
        }

        Log.i("ShareImage", "use default image");
        return BitmapFactory.decodeResource(activity.getResources(), placeholderResId);
    }
}
