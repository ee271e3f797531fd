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
    protected Bitmap a(com.a.a.d.b.a.c_2 pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform == null)
            return null;
        return super.a(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public String a() {
        return getClass().getName();
    }
}
