/*
 * Clips a bitmap image to a rounded rectangle, then draws a pressed tint and a border stroke over
 * it. Both outline paths are rebuilt from the view size on layout and reused by onDraw, which
 * composites the bitmap through an offscreen layer. Non-bitmap drawables are drawn unclipped by
 * the plain ImageView, and the drawable is kept across detach and reattach.
 */
package com.drasavia.zhixuezhen.org.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.drasavia.zhixuezhen.org.R;

/**
 * ImageView that clips its bitmap to a rounded rectangle, draws a border around it
 * and, when clickable, a pressed overlay while touched.
 */
public class RoundImageView extends ImageView {
    private static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.CENTER_CROP;
    private static final PorterDuffXfermode SRC_IN_XFERMODE = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

    private int borderColor = 0x44000000;
    private int pressedColor = 0x22000000;
    private RectF bounds;
    private float borderWidth = 1f;

    /**
     * Radius in pixels; layout clamps it to half the smaller view side and stores the clamped
     * value back.
     */
    private float cornerRadius = 10f;
    private Path borderPath;
    private Path fillPath;
    private boolean pressed;
    private Paint paint;
    private Drawable detachedDrawable;

    public RoundImageView(Context context) {
        super(context);
        bounds = new RectF();
        setup(null);
    }

    public RoundImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        bounds = new RectF();
        setup(attrs);
    }

    public RoundImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bounds = new RectF();
        setup(attrs);
    }

    private void setup(AttributeSet attrs) {
        if (attrs != null) {
            // Attributes are read by index: 0 is border colour, 1 border width, 2 corner radius
            // and 3 pressed colour.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RoundImageView);
            borderColor = a.getColor(0, borderColor);
            pressedColor = a.getColor(3, pressedColor);
            borderWidth = a.getDimension(1, borderWidth);
            cornerRadius = a.getDimension(2, cornerRadius);
            a.recycle();
        }

        borderPath = new Path();
        fillPath = new Path();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The stroke width is set once here, and the border path inset is computed from the same
        // borderWidth.
        paint.setStrokeWidth(borderWidth);
        super.setScaleType(DEFAULT_SCALE_TYPE);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // An image set while detached replaces the one kept from the detach.
        detachedDrawable = null;
        super.setImageDrawable(drawable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restores the drawable only if nothing was set while detached; the restoring call also
        // clears detachedDrawable.
        if (detachedDrawable != null && getDrawable() == null) {
            setImageDrawable(detachedDrawable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The drawable is cleared on detach and kept, so a reattached view shows it again.
        Drawable drawable = getDrawable();
        // setImageDrawable(null) clears detachedDrawable, so the drawable must be stored after
        // this call, not before.
        setImageDrawable(null);
        detachedDrawable = drawable;
        super.onDetachedFromWindow();
    }

    protected void drawBorder(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(borderColor);
        canvas.drawPath(borderPath, paint);
    }

    protected void drawPressedFill(Canvas canvas) {
        // The tint appears only while the view is clickable and a touch is down, and it fills the
        // full-size path.
        if (isClickable() && pressed) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(pressedColor);
            canvas.drawPath(fillPath, paint);
        }
    }

    public void buildBorderPath(Path borderPath) {
        borderPath.reset();
        // Insetting by half the stroke keeps the stroke inside the view: a 2px border is drawn on
        // a rectangle inset by 1px.
        float inset = getBorderWidth() * 0.5f;
        float width = getWidth();
        float height = getHeight();
        // An 80x40 view with radius 30 clamps it to 20, and the stored radius stays 20 after later
        // layouts.
        cornerRadius = Math.min(cornerRadius, Math.min(width, height) * 0.5f);
        borderPath.addRoundRect(new RectF(inset, inset, width - inset, height - inset), cornerRadius, cornerRadius, Path.Direction.CW);
    }

    public void buildFillPath(Path fillPath) {
        fillPath.reset();
        float width = getWidth();
        float height = getHeight();
        cornerRadius = Math.min(cornerRadius, Math.min(width, height) * 0.5f);
        fillPath.addRoundRect(new RectF(0, 0, width, height), cornerRadius, cornerRadius, Path.Direction.CW);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Paths are rebuilt only when the bounds change, and they stay empty until the first
        // layout.
        if (changed) {
            buildFillPath(fillPath);
            buildBorderPath(borderPath);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (isInEditMode() || !(drawable instanceof BitmapDrawable)) {
            super.onDraw(canvas);
            return;
        }
        Paint drawablePaint = ((BitmapDrawable) drawable).getPaint();
        Rect drawableBounds = drawable.getBounds();
        bounds.set(drawableBounds);
        // The layer covers the drawable where the image matrix puts it in the view.
        getImageMatrix().mapRect(bounds);
        // Drawing into the offscreen layer makes SRC_IN act only on the white fill drawn into it,
        // not on what is already on the canvas.
        int rc = canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG);
        drawablePaint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        drawablePaint.setColor(0xFFFFFFFF);
        // The opaque white fill marks the rounded area, and the bitmap drawn next with SRC_IN
        // keeps its pixels only where this fill is.
        canvas.drawPath(fillPath, drawablePaint);
        Xfermode mode = drawablePaint.getXfermode();
        drawablePaint.setXfermode(SRC_IN_XFERMODE);
        super.onDraw(canvas);
        // The drawable paints with this same paint every time it draws, so its previous xfermode
        // is put back.
        drawablePaint.setXfermode(mode);
        canvas.restoreToCount(rc);
        // Tint and border are drawn after the layer is restored, directly over the clipped image.
        drawPressedFill(canvas);
        drawBorder(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = super.onTouchEvent(event);
        // Pressed state changes only for events the base class handled: down sets it, up or cancel
        // clears it, and each change requests a redraw.
        if (ret) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    pressed = true;
                    postInvalidate();
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    pressed = false;
                    postInvalidate();
                    break;

                default:
                    break;
            }
        }
        return ret;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

}
