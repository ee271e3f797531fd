package b.a.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Stand-in for the shortened image transformations library: rounds the chosen corners of the
 * image, drawn inset by a margin. Runs inside Glide 3.7.0 through com.bumptech.glide.load.resource.bitmap.BitmapTransformation.
 */
public class j extends BitmapTransformation {

    /** Which corners are rounded. */
    public enum a_2 {
        /** Both top corners; the bottom stays square. */
        TOP
    }

    private final int radius;
    private final int margin;
    private final a_2 cornerType;

    /**
     * @param radius corner radius in pixels
     * @param margin inset in pixels on every side
     */
    public j(Context context, int radius, int margin, a_2 cornerType) {
        super(context);
        this.radius = radius;
        this.margin = margin;
        this.cornerType = cornerType;
    }

    /**
     * Transform always draws the TOP shape and reads cornerType only in getId. The library's
     * corner type has more values, such as ALL and BOTTOM, each drawn differently.
     */
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        result.eraseColor(0);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Canvas canvas = new Canvas(result);
        float right = width - margin;
        float bottom = height - margin;
        // TOP: a rounded rectangle over the upper part, with the lower part filled square.
        canvas.drawRoundRect(new RectF(margin, margin, right, Math.min(margin + radius * 2, bottom)),
                radius, radius, paint);
        canvas.drawRect(new RectF(margin, Math.min(margin + radius, bottom), right, bottom), paint);
        return result;
    }

    @Override
    public String getId() {
        return "b.a.a.a.j" + radius + "," + margin + "," + cornerType;
    }
}
