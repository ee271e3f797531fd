/*
 * Zoomable image view built on three matrices: baseMatrix fits the drawable centred in the padded
 * view, suppMatrix holds the user's zoom and pan, and drawMatrix, their product, goes to
 * setImageMatrix. Gesture callbacks only post changes to suppMatrix and then call applyMatrix,
 * which pulls the picture back onto the screen before it is drawn. A new drawable or a new view
 * size rebuilds baseMatrix and clears suppMatrix, so each picture starts at 1x.
 */
package me.crosswall.photo.pick.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * An ImageView that fits its picture to the view and lets the user zoom it: pinch to zoom
 * between 1x and 4x, double tap to toggle 2x, drag to pan. While the zoomed picture can still
 * move, the parent (for example a ViewPager) is kept from taking the drag. Long presses go to
 * the OnLongClickListener.
 */
public class PhotoView extends ImageView {

    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 2.0f;
    private static final float MAX_SCALE = 4.0f;

    private final Matrix baseMatrix = new Matrix();
    /**
     * Only postScale and postTranslate ever touch it, so its MSCALE_X is the zoom over the fitted
     * picture, which getScale relies on.
     */
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final float[] matrixValues = new float[9];
    /**
     * Shared result of getDisplayRect, overwritten by every call to it.
     */
    private final RectF displayRect = new RectF();

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Calls the parent directly because the override below ignores scale types; MATRIX makes
        // ImageView use setImageMatrix.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // Scale only away from a limit already reached: at 4x only shrinking passes, at 1x
                // only growing passes.
                if ((scale < MAX_SCALE || factor < 1f) && (scale > MIN_SCALE || factor > 1f)) {
                    // Clamps the result to 1..4: at scale 3.5 a factor of 1.3 becomes 4/3.5 ≈
                    // 1.14, ending at exactly 4.
                    factor = Math.max(MIN_SCALE / scale, Math.min(factor, MAX_SCALE / scale));
                    suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    applyMatrix();
                }
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Below 2x the tap goes to 2x, otherwise it goes back to 1x; from 3x the factor is
                // 1/3.
                float target = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
                float factor = target / getScale();
                suppMatrix.postScale(factor, factor, e.getX(), e.getY());
                applyMatrix();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // While a pinch is running the drag is left alone, so the pinch doesn't also pan.
                if (scaleDetector.isInProgress()) {
                    return false;
                }
                // The distances are the previous position minus the current one, hence the minus
                // signs to follow the finger.
                suppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // The view always draws through its own matrix.
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor may set a drawable before the matrices exist.
        if (suppMatrix != null) {
            resetMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);

        ViewParent parent = getParent();
        if (parent != null) {
            boolean canPan = getScale() > MIN_SCALE && !isAtHorizontalEdge();
            // Re-decided on every event: while zoomed and clear of both horizontal edges, or with
            // two or more fingers down, the parent may not intercept; otherwise a pager can take
            // the drag and turn the page.
            parent.requestDisallowInterceptTouchEvent(canPan || event.getPointerCount() > 1);
        }
        return true;
    }

    /**
     * The current zoom, 1 when the picture just fits the view.
     */
    public float getScale() {
        suppMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    private void resetMatrix() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        baseMatrix.reset();
        suppMatrix.reset();
        // Without a picture, a laid-out size or an intrinsic size, baseMatrix stays the identity.
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /**
     * Keeps the picture on screen: centred on an axis where it is smaller than the view,
     * otherwise without a gap at either edge.
     */
    private void applyMatrix() {
        // The correction goes into suppMatrix itself, so the next gesture starts from the
        // corrected position.
        if (getDisplayRect(suppMatrix) != null) {
            float dx = fitOffset(displayRect.left, displayRect.right, getWidth());
            float dy = fitOffset(displayRect.top, displayRect.bottom, getHeight());
            suppMatrix.postTranslate(dx, dy);
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        setImageMatrix(drawMatrix);
    }

    private static float fitOffset(float start, float end, int viewSize) {
        float size = end - start;
        if (size <= viewSize) {
            // In a view 1000 wide, a picture spanning 100..700 gets 200 - 100 = 100 and lands at
            // 200..800.
            return (viewSize - size) / 2 - start;
        } else if (start > 0) {
            // Wider than the view: a start of 50 shifts by -50, which closes the left gap.
            return -start;
        } else if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }

    private boolean isAtHorizontalEdge() {
        if (getDisplayRect(suppMatrix) == null) {
            return true;
        }
        // One pixel of slack absorbs float rounding; touching either edge, or fitting inside the
        // view, counts as at the edge.
        return displayRect.left >= -1 || displayRect.right <= getWidth() + 1;
    }

    private RectF getDisplayRect(Matrix supp) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        Matrix matrix = new Matrix(baseMatrix);
        matrix.postConcat(supp);
        displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(displayRect);
        return displayRect;
    }
}
