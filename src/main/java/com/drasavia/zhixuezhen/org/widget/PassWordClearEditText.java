/*
 * An AppCompatEditText that draws a clear icon inside its right edge, left of the space kept for a
 * password visibility toggle, and clears the text when that spot is tapped. initView converts the
 * dp constants to pixels and tints the icon bitmap with the hint color. onTextChanged tracks
 * hasText; when the text becomes empty it starts a fade animation. While an animator runs, onDraw
 * invalidates after each frame so the next frame is drawn. A TextInputLayout is created only to
 * measure the width of its toggle drawable.
 */
package com.drasavia.zhixuezhen.org.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.drasavia.zhixuezhen.org.R;

public class PassWordClearEditText extends AppCompatEditText {

    private TextInputLayout inputLayout;
    private Bitmap clearBitmap;

    private final int clearIconRes = R.mipmap.ic_cancel;
    /**
     * Animation length in milliseconds; the three values below are in dp.
     */
    private final int animDuration = 200;
    private final int marginDp = 20;
    private final int iconSizeDp = 18;
    private final int paddingDp = 18;
    /**
     * Pixel values computed from the dp constants in initView.
     */
    private int clearMarginLeft, toggleDrawableWidth,clearIconSize;
    private int clearAreaWidth;
    private boolean hasText = false;

    private ValueAnimator fadeAnimator, slideAnimator;
    /**
     * An extra shift of the icon from the right edge, applied when drawing; it stays 0 here.
     */
    private int extraOffset = 0;

    public PassWordClearEditText(Context context) {
        super(context);
        initView(context);
    }

    public PassWordClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PassWordClearEditText(Context context, AttributeSet attrs, int defStrAttr) {
        super(context, attrs, defStrAttr);
        initView(context);
    }

    private void initView(Context context) {
        // The tint uses the hint color at construction time; a later change to the hint color does
        // not tint the icon again.
        clearBitmap= loadTintedIcon(R.mipmap.ic_cancel,context);
        inputLayout=new TextInputLayout(context);

        clearMarginLeft= dpToPx(marginDp);
        clearIconSize=dpToPx(iconSizeDp);
        // The icon is placed left of this width, keeping room for the password visibility toggle.
        toggleDrawableWidth=inputLayout.getPasswordVisibilityToggleDrawable().getIntrinsicWidth();
        // At density 2 the margin is 40 px and the icon is 36 px, giving 40 + 36 + 40 = 116.
        clearAreaWidth=clearMarginLeft+clearIconSize+(clearMarginLeft);
        fadeAnimator = ValueAnimator.ofFloat(1.0f, 0.0f).setDuration(animDuration);
        // Slides from the icon width plus one margin down to 0, which is 76 px at density 2.
        slideAnimator = ValueAnimator.ofInt((clearIconSize + clearMarginLeft), 0).setDuration(animDuration);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(),
                getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The filter flags smooth the bitmap when it is scaled into the target rect.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        if (slideAnimator.isRunning()) {
            // A positive offset pushes the icon right of its resting place, and the offset shrinks
            // to 0 as the slide ends.
            int offset = (int) slideAnimator.getAnimatedValue();
            drawIconAt(offset, canvas);
            invalidate();
        } else if (hasText) {
            drawIconAt(0, canvas);
        }

        if (fadeAnimator.isRunning()) {
            float value = (float) fadeAnimator.getAnimatedValue();
            drawAnimatedIcon(value, canvas);
            invalidate();
        }
    }

    /**
     * Draws the icon at full size, moved right by offset from its resting place.
     */
    protected void drawIconAt(int offset, Canvas canvas) {
        // Width 600, toggle 48 and margin 40 give right 512; with a 36 px icon, left is 476.
        int right = getWidth() + offset - toggleDrawableWidth - clearMarginLeft - extraOffset;
        int left = right - clearIconSize;
        // The icon is centered vertically.
        int top = (getHeight() - clearIconSize) / 2;
        int bottom = top + clearIconSize;
        Rect rect = new Rect(left, top, right, bottom);
        canvas.drawBitmap(clearBitmap, null, rect, null);
    }

    protected void drawAnimatedIcon(float fraction, Canvas canvas) {
        float originRight = getWidth() + getScrollX() - clearMarginLeft-extraOffset -toggleDrawableWidth;
        // The left edge stays at originRight minus clearIconSize while the right edge moves left,
        // and the height scales with fraction and stays centered. With a 36 px icon at fraction
        // 0.5, the icon is 27 px wide and 18 px tall.
        int right = (int) (originRight - clearIconSize * (1 - fraction) / 2);
        int left = (int) (right - clearIconSize * (fraction + ((1 - fraction) / 2)));
        int top = (int) ((getHeight() - clearIconSize * fraction) / 2);
        int bottom = (int) (top + clearIconSize * fraction);
        Rect rect = new Rect(left, top, right, bottom);
        canvas.drawBitmap(clearBitmap, null, rect, null);
    }

    private void showClearIcon() {
        // Ending both first means only one animation runs; end() jumps an animator to its final
        // value.
        endAnimations();
        slideAnimator.start();
        invalidate();
    }


    private void hideClearIcon() {
        endAnimations();
        fadeAnimator.start();
        invalidate();
    }

    private void endAnimations() {
        fadeAnimator.end();
        slideAnimator.end();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Becoming non-empty only sets the flag, and onDraw then draws the still icon.
        if (text.length() > 0) {
            if (!hasText) {
                hasText = true;
            }
        } else if (hasText) {
            hasText = false;
            hideClearIcon();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_UP){
            // The hit test checks x only: it must lie strictly inside the icon's horizontal span
            // at rest, 476 < x < 512 in the example above.
            if((getWidth() - clearIconSize -toggleDrawableWidth-clearMarginLeft<event.getX()) &&(event.getX() < getWidth()-clearMarginLeft-toggleDrawableWidth)){
                this.setError(null);
                // Setting empty text goes through onTextChanged, which starts the fade if there
                // was text.
                this.setText("");
            }
        }
        // The event always goes on to super, so normal touch handling still takes place.
        return super.onTouchEvent(event);
    }
    /**
     * Loads the icon tinted with the current hint text color and converts it to a bitmap
     *
     * @param iconResId  Resource ID of the icon
     * @param context    Context, used to fetch the icon
     * @return Bitmap of the tinted icon
     */
    public Bitmap loadTintedIcon(int iconResId, Context context) {
        Drawable icon = DrawableCompat.wrap(ContextCompat.getDrawable(context, iconResId));
        DrawableCompat.setTint(icon, getCurrentHintTextColor());
        return drawableToBitmap(icon);
    }
    private Bitmap drawableToBitmap(Drawable drawable) {
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        // Transparent drawables get ARGB_8888, and only opaque ones use RGB_565. The intrinsic
        // size must be positive, because createBitmap rejects widths or heights of 0 or less.
        Bitmap bitmap = Bitmap.createBitmap(drawableWidth, drawableHeight,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawableWidth, drawableHeight);
        drawable.draw(canvas);
        return bitmap;
    }
    public int dpToPx(float dp) {
        Resources r = getResources();
        // Adding 0.5 before the int cast rounds to the nearest pixel; 18 dp at density 2.625 gives
        // 47.25 + 0.5, which becomes 47.
        float pixel = dp * r.getDisplayMetrics().density + 0.5f;
        return (int) pixel;
    }
}
