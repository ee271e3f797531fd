package com.a.a.d.d.a;

import android.content.Context;
import android.graphics.Bitmap;

import com.a.a.d.b.a.c_2;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Stand-in for the shortened image loader library: base class of bitmap transformations, on
 * Glide 3.7.0's BitmapTransformation.
 */
public abstract class e extends BitmapTransformation {

    public e(Context context) {
        super(context);
    }

    /** Transforms the bitmap to the given size; the pool may supply a bitmap to draw into. */
    protected abstract Bitmap a(c_2 pool, Bitmap toTransform, int outWidth, int outHeight);

    /** Cache key of this transformation. */
    public abstract String a();

    @Override
    protected final Bitmap transform(final BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return a(new c_2() {
            @Override
            public Bitmap a(int width, int height, Bitmap.Config config) {
                return pool.get(width, height, config);
            }
        }, toTransform, outWidth, outHeight);
    }

    @Override
    public final String getId() {
        return a();
    }
}
