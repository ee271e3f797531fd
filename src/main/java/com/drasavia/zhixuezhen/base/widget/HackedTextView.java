/*
 * Wraps TextView measuring so that an index failure in the normal measure pass is retried once
 * with all spans removed.
 */
package com.drasavia.zhixuezhen.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that survives the IndexOutOfBoundsException some ROMs throw while measuring styled
 * text (spans past the end of the text): the text falls back to plain text and is measured again.
 */
@SuppressLint("AppCompatCustomView")
public class HackedTextView extends TextView {

    public HackedTextView(Context context) {
        super(context);
    }

    public HackedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HackedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (IndexOutOfBoundsException e) {
            // Replacing the text with its plain string drops the styling for good; the second
            // measure is not guarded, so a repeat failure still propagates.
            setText(getText().toString());
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
