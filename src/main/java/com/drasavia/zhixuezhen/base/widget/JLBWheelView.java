/*
 * Extends WheelView with an override that draws two one-pixel grey horizontal lines across the
 * full width, placed symmetrically about the view's vertical centre.
 */
package com.drasavia.zhixuezhen.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.drasavia.R;
import org.cybelix.android.wheel.WheelView;

public class JLBWheelView extends WheelView {
    private Paint linePaint;

    public JLBWheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public JLBWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JLBWheelView(Context context) {
        super(context);
    }

    // Draws the two lines framing the centre item
    @Override
    protected void a(Canvas canvas) {
        // The paint is created on the first call and reused afterwards.
        if (linePaint==null){
            linePaint = new Paint();
            linePaint.setStrokeWidth(1);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setColor(getResources().getColor(R.color.color_c0c0c0));
        }
        int height = getHeight();
        int y = height/2;
        // Each line sits 0.6 item heights from the centre: with item height 40 and view height
        // 200, h is 24, giving lines at y 76 and 124.
        int h = (int)(getItemHeight()/2*1.2);
        canvas.drawLine(0, y-h, getWidth(), y-h, linePaint);
        canvas.drawLine(0, y+h, getWidth(), y+h, linePaint);
    }
}
