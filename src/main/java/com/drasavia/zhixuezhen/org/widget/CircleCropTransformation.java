/*
 * Wraps the superclass's transform in a null check and returns the class name as its id.
 */
package com.drasavia.zhixuezhen.org.widget;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Crops the image to a circle whose diameter is the shorter side of the source, keeping the
 * middle of the image: the image library's circle crop (b.a.a.a.d), under this class's own id.
 */
public class CircleCropTransformation extends b.a.a.a.d {

    public CircleCropTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform == null)
            return null;
        return super.transform(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public String getId() {
        // The id is the fully qualified class name, so every instance has the same id whatever
        // context it was built with.
        return getClass().getName();
    }
}
