/*
 * ProgressBar drawn as a ring: a filled inner disc, a full unreached circle, an arc for the
 * reached share running clockwise from twelve o'clock, and centred text showing the percent or a
 * custom string. initAttributes lets XML attributes override the defaults, onMeasure forces a
 * square and recomputes radius to fit it, and onDraw relies on the radius and maxBarHeight left by
 * the last measure.
 */
package com.drasavia.zhixuezhen.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.drasavia.R;

public class RoundProgressBarWithText extends ProgressBar {

    /**
     * Value of the text visibility attribute that keeps the text shown; any other value hides it.
     */
    protected static final int DEFAULT_MODE = 0;

    private static final int DEFAULT_TEXT_SIZE_SP = 10;
    private static final int DEFAULT_REACHED_COLOR = 0xFFFC00D1;
    private static final int DEFAULT_UNREACHED_COLOR = 0xffd3d6da;
    private static final int DEFAULT_REACHED_BAR_HEIGHT = 2;
    private static final int DEFAULT_UNREACHED_BAR_HEIGHT = 2;
    private static final int DEFAULT_OFFSET = 10;
    private static final int DEFAULT_INNER_BACKGROUND = 0xFFFFFFFF;

    protected int index;

    protected Paint paint = new Paint();
    protected int textColor = DEFAULT_REACHED_COLOR;
    /**
     * Field initialisers run after the ProgressBar constructor, so resources are available for the
     * unit conversions.
     */
    protected int textSize = spToPx(DEFAULT_TEXT_SIZE_SP);
    protected int textOffset = dpToPx(DEFAULT_OFFSET);
    protected int reachedBarHeight = dpToPx(DEFAULT_REACHED_BAR_HEIGHT);
    protected int reachedColor = DEFAULT_REACHED_COLOR;
    protected int unreachedColor = DEFAULT_UNREACHED_COLOR;
    protected int unreachedBarHeight = dpToPx(DEFAULT_UNREACHED_BAR_HEIGHT);
    protected boolean textVisible = true;
    // 内背景色
    private int innerBackgroundColor;

    /**
     * A starting value that the radius attribute can replace; onMeasure then overwrites it to fit
     * the measured size.
     */
    private int radius = dpToPx(30); // 不含progressBar

    // 设置ProgressBar做成圆形
    public RoundProgressBarWithText(Context context, AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
        // The paint is set up after the attributes are read, so XML text size and colour apply.
        paint.setTextSize(textSize);
        paint.setColor(textColor);
    }

    public RoundProgressBarWithText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs,
                R.styleable.RoundProgressBarWithText);
        radius = (int) ta.getDimension(R.styleable.RoundProgressBarWithText_radius, radius);
        textColor = ta.getColor(R.styleable.RoundProgressBarWithText_progress_text_color,
                DEFAULT_REACHED_COLOR);
        textSize = (int) ta.getDimension(R.styleable.RoundProgressBarWithText_progress_text_size,
                textSize);

        // The reached colour falls back to the text colour, so setting only the text colour in XML
        // also colours the arc.
        reachedColor = ta.getColor(R.styleable.RoundProgressBarWithText_progress_reached_color,
                textColor);
        unreachedColor = ta
                .getColor(
                        R.styleable.RoundProgressBarWithText_progress_unreached_color,
                        DEFAULT_UNREACHED_COLOR);
        reachedBarHeight = (int) ta
                .getDimension(
                        R.styleable.RoundProgressBarWithText_progress_reached_bar_height,
                        reachedBarHeight);
        unreachedBarHeight = (int) ta
                .getDimension(
                        R.styleable.RoundProgressBarWithText_progress_unreached_bar_height,
                        unreachedBarHeight);
        textOffset = (int) ta.getDimension(
                R.styleable.RoundProgressBarWithText_progress_text_offset, textOffset);

        innerBackgroundColor = ta
                .getColor(
                        R.styleable.RoundProgressBarWithText_progress_inner_background_color,
                        DEFAULT_INNER_BACKGROUND);

        int textVisible = ta.getInt(
                R.styleable.RoundProgressBarWithText_progress_text_visibility,
                DEFAULT_MODE);
        if (textVisible != DEFAULT_MODE) {
            this.textVisible = false;
        }
        // The TypedArray must be recycled once all attributes are read.
        ta.recycle();
    }

    private int maxBarHeight;

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        maxBarHeight = Math.max(reachedBarHeight, unreachedBarHeight);
        // With a 60-pixel radius, 4-pixel bars and no padding, the desired side is 124 pixels.
        int desireSize = radius * 2 + maxBarHeight + getPaddingLeft() + getPaddingRight();
        int measureWidth = resolveSize(desireSize, widthMeasureSpec);
        int measureHeight = resolveSize(desireSize, heightMeasureSpec);
        // The view becomes a square of the smaller side: a 200 by 150 result with 4-pixel bars and
        // no padding gives 150, then a radius of (150 - 4) / 2 = 73. Only horizontal padding is
        // subtracted.
        int realSize = Math.min(measureWidth, measureHeight);

        radius = (realSize - getPaddingLeft() - getPaddingRight() - maxBarHeight) / 2;

        setMeasuredDimension(realSize, realSize);
    }

    private String displayText;

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // A null display text shows the progress as a percent, so progress 42 shows 42%; an empty
        // display text draws nothing.
        String text = displayText == null ? getProgress() + "%" : displayText;

        // 如果有需要，文字渲染的Y要单独计算
        float textWidth = 0, textY = 0;
        if (!TextUtils.isEmpty(text)) {
            textWidth = paint.measureText(text);
            // 基本线通常对于中间位置，所以要减去和的一半
            textY = ((paint.descent() + paint.ascent()) / 2);
        }

        canvas.save();
        // Shifting by half the thickest stroke keeps the ring's outer edge inside the view:
        // 4-pixel bars shift it by 2.
        canvas.translate(getPaddingLeft() + maxBarHeight / 2, getPaddingTop() + maxBarHeight / 2);

        // 先画内塞
        paint.setColor(innerBackgroundColor);
        canvas.drawCircle(radius, radius, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(radius, radius, radius, paint);
        // 先画背景条
        paint.setColor(unreachedColor);
        paint.setStrokeWidth(unreachedBarHeight);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(radius, radius, radius, paint);
        // 再画前进条
        paint.setColor(reachedColor);
        paint.setStrokeWidth(reachedBarHeight);
        // Sweep in degrees: progress 25 of max 100 gives 90, starting at -90 (twelve o'clock) and
        // running clockwise.
        float percentage = getProgress() * 1.0f / getMax() * 360;
        // The arc's bounds are the circle's square, so the arc lies on the unreached circle.
        canvas.drawArc(new RectF(0, 0, radius * 2, radius * 2), -90, percentage, false, paint);
        // 再画文字
        if (textVisible && !TextUtils.isEmpty(text)) {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setStrokeWidth(1);
            paint.setColor(textColor);
            // The text is centred horizontally by its width, and the baseline is offset by half of
            // ascent plus descent so the glyphs sit around the centre.
            canvas.drawText(text, radius - textWidth / 2, radius - textY, paint);
        }
        canvas.restore();
    }

    /**
     * Truncates rather than rounds, unlike the dpToPx helpers in the other widgets here.
     */
    protected int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
                .getDisplayMetrics());
    }

    protected int spToPx(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources()
                .getDisplayMetrics());
    }

    /**
     * Passing null goes back to the percent text; postInvalidate allows the call from any thread.
     */
    public void setDisplayText(String text) {
        this.displayText = text;
        postInvalidate();
    }

    public void setDisplayTextColor(int textColor) {
        // Does not invalidate, so the new colour appears at the next redraw.
        this.textColor = textColor;
    }
}
