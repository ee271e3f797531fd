/*
 * Keeps its state in two fields: currentItem, the row at the centre, and scrollOffset, the drag
 * distance away from it. onTouchEvent adds each move to scrollOffset and steps currentItem
 * whenever the offset passes half a row, so the centre row changes during the drag rather than on
 * release, and releasing only clears the offset. onDraw paints the rows around currentItem shifted
 * by the offset, then calls a to frame the centre. Row height comes from the text metrics, and the
 * measured height fits five rows.
 */
package org.cybelix.android.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of text items. Dragging scrolls the items, and on release the wheel settles on
 * the item nearest to the centre, which becomes the current item.
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;
    private static final int TEXT_COLOR = 0xff999999;
    private static final int CURRENT_TEXT_COLOR = 0xff333333;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint centerPaint;
    private final List<String> items = new ArrayList<>();
    /**
     * Stays within 0..size-1 for a non-empty list, and at 0 for an empty one.
     */
    private int currentItem;
    /**
     * Scroll offset from the current item in pixels while dragging; positive moves the items up.
     */
    private float scrollOffset;
    /**
     * Y of the previous touch event, so each move adds only its own delta.
     */
    private float lastY;

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WheelView(Context context) {
        super(context);
        init();
    }

    private void init() {
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics()));
    }

    public void setItems(List<String> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        // Keeps the old index where it still exists: with 10 items at index 7, a new list of 5
        // clamps it to 4, and an empty list gives max(0, -1) = 0.
        currentItem = Math.max(0, Math.min(currentItem, this.items.size() - 1));
        scrollOffset = 0;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (index >= 0 && index < items.size()) {
            currentItem = index;
            scrollOffset = 0;
            invalidate();
        }
    }

    /**
     * Height of one row: twice the text height.
     */
    public int getItemHeight() {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Rounded up so five rows never measure shorter than the text needs.
        return (int) Math.ceil((fm.descent - fm.ascent) * 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five rows plus padding, unless the parent's spec forces another height.
        int height = resolveSize(getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Shifts the baseline so the text's vertical middle sits on y, not its baseline.
        float baselineShift = -(fm.ascent + fm.descent) / 2;
        // Three rows each side, one more than the two visible, so rows sliding in from the edges
        // are drawn before they arrive.
        int range = VISIBLE_ITEMS / 2 + 1;
        for (int i = currentItem - range; i <= currentItem + range; i++) {
            if (i < 0 || i >= items.size()) {
                continue;
            }
            float y = centerY + (i - currentItem) * itemHeight - scrollOffset;
            // A row is dark while within half a row of the centre: with rows 40 high and an offset
            // of 15, the current row sits 15 from the centre and is dark, while the next, 25 away,
            // is grey.
            textPaint.setColor(Math.abs(y - centerY) < itemHeight / 2f ? CURRENT_TEXT_COLOR : TEXT_COLOR);
            canvas.drawText(items.get(i), getWidth() / 2f, y + baselineShift, textPaint);
        }
        a(canvas);
    }

    /**
     * Draws the frame of the centre row. Subclasses may draw their own.
     */
    protected void a(Canvas canvas) {
        if (centerPaint == null) {
            centerPaint = new Paint();
            centerPaint.setColor(Color.argb(0x20, 0, 0, 0));
        }
        int half = getItemHeight() / 2;
        int y = getHeight() / 2;
        canvas.drawRect(0, y - half, getWidth(), y + half, centerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Keeps scrolling parents from taking the vertical drag once it starts.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += lastY - event.getY();
                lastY = event.getY();
                int itemHeight = getItemHeight();
                // Move the current item as the offset passes half a row, within the item range.
                while (scrollOffset > itemHeight / 2f && currentItem < items.size() - 1) {
                    currentItem++;
                    // With rows 40 high, an offset of 25 steps to the next item and leaves -15, so
                    // that item stays drawn exactly where it was.
                    scrollOffset -= itemHeight;
                }
                while (scrollOffset < -itemHeight / 2f && currentItem > 0) {
                    currentItem--;
                    scrollOffset += itemHeight;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing snaps to currentItem, which the move steps already set to the nearest
                // row.
                scrollOffset = 0;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
