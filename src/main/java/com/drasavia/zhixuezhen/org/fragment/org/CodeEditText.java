/*
 * EditText that keeps the cursor at the end of its text and consumes any touch-down that arrives
 * within 500 ms of the previous one.
 */
package com.drasavia.zhixuezhen.org.fragment.org;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 定制的EditText实现一些功能:
 * 1.光标始终置于末尾
 * 2.防止重复点击
 */

public class CodeEditText extends AppCompatEditText {
    public CodeEditText(Context context) {
        super(context);
    }

    public CodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Any selection, including a dragged range, collapses to the end of the text.
        setSelection(getText().length());//防止点击后光标不置于末尾
    }

    // 记录上次点击时间，防止时间过短诱发 double-click 问题。
    private long lastTouchTime = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            final long currentTime = System.currentTimeMillis();
            // A quick tap returns true without reaching the base class, but it still resets
            // lastTouchTime, so in a run of taps each under 500 ms apart only the first gets
            // through.
            if (currentTime - lastTouchTime < 500) {
                // double click
                lastTouchTime = currentTime;
                return true;
            }
            lastTouchTime = currentTime;
        }

        return super.onTouchEvent(event);
    }
}
