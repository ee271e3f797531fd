/*
 * Text view that draws a horizontal line across its vertical middle after the normal text, giving
 * a strike-through look, using the view's own text paint.
 */
package com.drasavia.zhixuezhen.app.org;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.drasavia.zhixuezhen.base.widget.HackedTextView;

@SuppressLint("AppCompatCustomView")
public class PriceTextView extends HackedTextView {
    public PriceTextView(Context context) {
        super(context);
    }

    public PriceTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PriceTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        TextPaint p = getPaint();
        p.setStrokeWidth(2.5f);
        // Integer division: a 101 px tall view draws the line at y = 50, and it spans from x 0 to
        // getRight().
        canvas.drawLine(0, getHeight() / 2, getRight(), getHeight() / 2, p);
    }
}
