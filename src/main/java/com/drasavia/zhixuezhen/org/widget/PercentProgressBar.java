/*
 * Progress bar that writes its whole-number percentage in white text near the end of the filled
 * part, drawn over the normal bar. Text size and font metrics are fixed in the constructor and
 * reused on every draw.
 */
package com.drasavia.zhixuezhen.org.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class PercentProgressBar extends ProgressBar {
    public static final int TEXT_SIZE = 11;

    private Paint paint = new Paint();
    private Paint.FontMetrics fontMetrics;
    private int maxTextWidth;
    private String text;

    public PercentProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setTextSize(spToPx(context, TEXT_SIZE));
        paint.setTextAlign(Paint.Align.CENTER);
        fontMetrics = paint.getFontMetrics();
        // Width of "0%" with each glyph width rounded up, also used as the smallest x for the
        // centred text.
        maxTextWidth = measureText(paint, "0%");
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The percentage is truncated, not rounded: progress 37 of 200 gives 0.185, shown as
        // "18%".
        float percent = (float) getProgress() / (float) getMax();
        int textNumber = (int) (percent * 100);
        text = String.format("%d%%", textNumber);
        int leftOffset = (int) (getWidth() * percent);

        // With centre alignment, the text centre trails the progress end by maxTextWidth but never
        // drops below maxTextWidth, and the baseline sits a quarter of the text height above the
        // bottom.
        canvas.drawText(text, Math.max(leftOffset - maxTextWidth, maxTextWidth), getHeight() - getTextHeight() / 4, paint);
    }

    private int measureText(Paint paint, String str) {
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            int width = 0;
            for (int j = 0; j < len; j++) {
                width += (int) Math.ceil(widths[j]);
            }
            return width;
        }
        return 0;
    }

    private float getTextHeight() {
        return (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
    }

    private static int spToPx(Context context, float spValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 11sp at scaledDensity 3.0
        // gives 33.5, so 33px.
        return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

}
