package com.a.a.d.d.a;

import android.content.Context;
import android.graphics.Bitmap;

import com.a.a.d.b.a.c_2;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Stand-in for the shortened image loader library: scales the image to fill the target size and
 * crops the middle, using Glide 3.7.0's TransformationUtils.
 */
public class f extends e {

    public f(Context context) {
        super(context);
    }

    @Override
    protected Bitmap a(c_2 pool, Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.centerCrop(null, toTransform, outWidth, outHeight);
    }

    @Override
    public String a() {
        return "com.a.a.d.d.a.f";
    }
}
