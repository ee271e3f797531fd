/*
 * A ScrollView that passes each scroll position change to one optional ScrollListener after the
 * base class has handled it. setListener replaces any earlier listener, and null removes it.
 * JLBSwipeRefreshLayout.bindScrollView uses the vertical offset from it.
 */
package com.drasavia.zhixuezhen.org.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {
    private ScrollListener listener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface ScrollListener{
        /**
         * l and t are the new horizontal and vertical scroll offsets, and oldl and oldt are the
         * previous ones.
         */
        void onScrollChanged2(int l, int t, int oldl, int oldt);
    }

    public void setListener(ScrollListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if(listener !=null){
            listener.onScrollChanged2(l,t,oldl,oldt);
        }
    }
}
