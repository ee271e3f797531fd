/*
 * Reserves spacing around grid items without painting anything. It uses an even split across
 * columns, with options for full gaps on the outer edges and for exempting the first position.
 * Everything happens in getItemOffsets, which reads each child's adapter position and requires a
 * GridLayoutManager.
 */
package com.drasavia.zhixuezhen.org.widget;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private int spanCount;
    private boolean includeEdge;
    private boolean includeTop;
    private boolean includeFirst;

    public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge, boolean includeFirst) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.includeFirst = includeFirst;
    }

    public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge, boolean includeFirst, boolean includeTop) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.includeFirst = includeFirst;
        this.includeTop = includeTop;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        // Taking the column as position modulo spanCount assumes each item occupies one span.
        int column = pos % spanCount; // item column
        parent.getAdapter().getItemCount();
        int orientation = ((GridLayoutManager) parent.getLayoutManager()).getOrientation();

        if (orientation == GridLayoutManager.VERTICAL) {
            // With includeFirst, position 0 gets no spacing and the remaining positions are
            // counted one lower for row and column checks.
            if (includeFirst) {
                if (pos == 0) {
                    outRect.set(0, 0, 0, 0);
                    return;
                } else {
                    pos--;
                    column = pos % spanCount;
                }
            }
            if (includeEdge) {
                // With outer edges, left shrinks and right grows across the row, so each outer
                // edge gets the full spacing and the inner gaps still sum to it: spacing 12 with
                // spanCount 3 gives left 12, 8, 4 and right 4, 8, 12.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)
                // Only the first row adds a top gap, but every row adds a bottom one, so adjacent
                // rows are exactly spacing apart.
                if (pos < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without outer edges, the first column's left and the last column's right are 0,
                // and each row after the first gets a top gap instead.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f / spanCount) * spacing)
                if (pos >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        } else {
            // The horizontal branch ignores includeEdge and includeFirst; it splits spacing across
            // top and bottom and puts a full gap left of every column after the first.
            if (column != spanCount - 1) {
                outRect.bottom = spacing - (column + 1) * spacing / spanCount;
            }

            if (column != 0) {
                outRect.top = column * spacing / spanCount;
            }

            if (pos >= spanCount) {
                outRect.left = (int) (spacing);
            }
        }
    }

}
