/*
 * Listens to its own focus and text: every constructor runs init, which picks and sizes the clear
 * drawable, hides it and registers the view as its own focus listener and text watcher.
 * setClearIconVisible swaps only the right drawable, and onTouchEvent treats an ACTION_UP over
 * that slot as a clear.
 */
package com.drasavia.zhixuezhen.org.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * EditText with a clear button at its right end. The button shows while the field has focus and
 * holds text, and a tap on it empties the field. The right drawable from the layout is used as
 * the button; without one, the platform's delete icon is used.
 */
public class ClearableEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {

    private Drawable clearDrawable;
    private OnFocusChangeListener externalFocusListener;

    public ClearableEditText(Context context) {
        super(context);
        init(context);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = ContextCompat.getDrawable(context, android.R.drawable.ic_delete);
            // The default icon is a square the size of the text; 42 px text gives a 42 by 42 px
            // icon.
            int size = (int) getTextSize();
            clearDrawable.setBounds(0, 0, size, size);
        } else {
            Rect bounds = clearDrawable.getBounds();
            // setCompoundDrawables draws with the drawable's own bounds, so empty bounds would
            // leave the button invisible with a zero-width tap area.
            if (bounds.isEmpty()) {
                clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
            }
        }
        setClearIconVisible(false);
        // super is needed here because this class's override only stores the listener.
        super.setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    /**
     * Listeners set from outside are kept and still called, after the clear button is updated.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        this.externalFocusListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Testing the live right drawable means taps do nothing while the button is hidden. Only
        // the x position is checked: in a 300 px wide field with 20 px right padding and a 42 px
        // icon, taps from x 238 to 280 clear the field.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            int right = getWidth() - getPaddingRight();
            int left = right - clearDrawable.getBounds().width();
            if (event.getX() >= left && event.getX() <= right) {
                // Returning true consumes the tap, so the cursor does not move; the text change
                // that follows hides the button.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        setClearIconVisible(hasFocus && length() > 0);
        if (externalFocusListener != null) {
            externalFocusListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Without focus the button is left unchanged, so text set from code on an unfocused field
        // does not show it.
        if (hasFocus()) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }
}
