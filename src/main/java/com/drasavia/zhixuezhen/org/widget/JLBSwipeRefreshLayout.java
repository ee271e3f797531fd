/*
 * A SwipeRefreshLayout whose pull-to-refresh is turned on only while a bound list or scroll view
 * is at its very top. bindListView and bindScrollView install scroll listeners that call
 * setEnabled on every scroll callback. Binding replaces any scroll listener already set on that
 * view.
 */
package com.drasavia.zhixuezhen.org.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class JLBSwipeRefreshLayout extends SwipeRefreshLayout{
    public JLBSwipeRefreshLayout(Context context) {
        super(context);
    }

    public JLBSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void bindListView(ListView listView){
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // i is the first visible position, so when it is 0 child 0 is the first item.
                if (i == 0) {
                    // item里第一个
                    View firstView = absListView.getChildAt(i);

                    if (firstView != null) {
                        // A top of 0 means the first item is fully in view, and any partial scroll
                        // turns refresh off. With no children, the enabled state stays as it was.
                        setEnabled(firstView.getTop() == 0);
                    }

                } else {
                    setEnabled(false);
                }
            }
        });

    }

    public void bindScrollView(ObservableScrollView scrollView){
        scrollView.setListener(new ObservableScrollView.ScrollListener() {
            @Override
            public void onScrollChanged2(int l, int t, int oldl, int oldt) {
                // t is the vertical scroll offset, so refresh is possible only at offset 0.
                setEnabled(t==0);
            }
        });
    }
}
