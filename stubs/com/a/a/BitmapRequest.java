package com.a.a;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.a.a.d.d.a.e;
import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.request.FutureTarget;

/**
 * Stand-in for the shortened image loader library: an image request loading a bitmap, on
 * Glide 3.7.0's BitmapTypeRequest. (Callers never name this type.)
 */
public class BitmapRequest {

    private final BitmapTypeRequest<?> request;

    BitmapRequest(BitmapTypeRequest<?> request) {
        this.request = request;
    }

    /** Scales to fill the target size and crops the middle. */
    public BitmapRequest f() {
        request.centerCrop();
        return this;
    }

    /** Placeholder shown while loading. */
    public BitmapRequest b(int placeholderResId) {
        request.placeholder(placeholderResId);
        return this;
    }

    /** Image shown when loading fails. */
    public BitmapRequest d(int errorResId) {
        request.error(errorResId);
        return this;
    }

    public BitmapRequest a(e... transformations) {
        request.transform(transformations);
        return this;
    }

    public void a(ImageView view) {
        request.into(view);
    }

    /** Loads in the background at the given size; get() on the result waits for the bitmap. */
    public FutureTarget<Bitmap> f(int width, int height) {
        return request.into(width, height);
    }
}
