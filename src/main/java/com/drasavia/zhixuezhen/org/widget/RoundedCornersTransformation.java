package com.drasavia.zhixuezhen.org.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public class RoundedCornersTransformation extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {
    // Corner radius in pixels, held per instance.
    private float radius;

    public RoundedCornersTransformation(Context context) {
        this(context, 4);
    }

    public RoundedCornersTransformation(Context context, int radius) {
        super(context);
        // radius is taken in dp and scaled by the system density, so 4 at density 3.0 gives 12px.
        // This instance then uses this value.
        this.radius = Resources.getSystem().getDisplayMetrics().density * radius;
    }

    @Override
    protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int width, int height) {
        return roundBitmap(pool, toTransform);
    }

    // Draws the bitmap into a same-sized bitmap with rounded corners and recycles the source.
    private Bitmap roundBitmap(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap bmp) {
        // A null input gives null.
        if (bmp == null)
            return null;

        // If the pool returns null, a new bitmap of the same size is allocated.
        Bitmap result = pool.get(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint mPaint = new Paint();

        // The result has the same size as the source, so the shader maps the source pixel for
        // pixel.
        mPaint.setShader(new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
        canvas.drawRoundRect(new RectF(0, 0, bmp.getWidth(), bmp.getHeight()), radius, radius, mPaint);

        // The input bitmap is recycled here and must not be drawn or reused afterwards.
        bmp.recycle();
        return result;
    }

    @Override
    public String getId() {
        // The rounded radius is appended to the class name, so different radii yield different
        // strings.
        return getClass().getName() + Math.round(radius);
    }

}
