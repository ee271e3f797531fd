/*
 * Adds spacing around the cells of a RecyclerView laid out by a GridLayoutManager. Each gap is
 * split between neighbouring cells by span index, so every column loses the same width. The
 * builder collects either one spacing for both axes or separate horizontal and vertical values,
 * plus flags to drop spacing at the first and last item, and build passes it to the private
 * constructor. Span size, span index and row group are looked up again for every item in
 * getItemOffsets.
 */
package com.drasavia.zhixuezhen.org.widget;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 包括边间距，整齐排列的间距
 */

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private GridLayoutManager layoutManager;
    private boolean vertical;  //是否垂直排列
    private int verticalSpacing;//垂直间距
    private int horizontalSpacing; //水平间距
    private boolean skipBottomEdge;
    private boolean skipTopEdge;


    private GridSpacingItemDecoration(GridSpacingBuilder builder) {
        this.vertical = builder.vertical;
        int building = builder.spacing;
        this.skipTopEdge = builder.skipTopEdge;
        this.skipBottomEdge = builder.skipBottomEdge;
        // A non-zero common spacing wins over the separate values; when it is zero, the separate
        // values apply, each zero unless set.
        if (0 != building) {
            this.horizontalSpacing = building;
            this.verticalSpacing = building;
        } else {
            this.horizontalSpacing = builder.horizontalSpacing;
            this.verticalSpacing = builder.verticalSpacing;
        }
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        //首次使用时缓存LayoutManager
        if (layoutManager == null) {
            // Cached on first use, so the RecyclerView must keep the same GridLayoutManager; any
            // other manager fails this cast.
            layoutManager = (GridLayoutManager) parent.getLayoutManager();
        }
        //总列数
        int spanCount = layoutManager.getSpanCount();
        //ItemView在RecyclerView中的位置
        int itemPosition = parent.getChildAdapterPosition(view);

        //该ItemView所占的格子数
        int spanSize = layoutManager.getSpanSizeLookup().getSpanSize(itemPosition);
        //该ItemView左边已占的格子数
        int spanIndex = layoutManager.getSpanSizeLookup().getSpanIndex(itemPosition, spanCount);
        //item总数
        int mItemCount = parent.getAdapter().getItemCount();
        //是否为最后一行
        boolean isLastRow = false;
        // For single-span items, a row is the last one when its first cell's position plus
        // spanCount passes the final index. With 7 items and 3 spans, position 6 at index 0 gives
        // 6+3-0=9 > 6, so it is last, while position 3 gives 6, which is not > 6.
        if (spanSize == 1) {
            isLastRow = itemPosition + spanCount - spanIndex > mItemCount - 1;
        } else {
            isLastRow = itemPosition - spanIndex / spanSize > mItemCount - 1;
        }
        //是否为第一行
        boolean isFirstRow = false;
        // Span group 0 is the first row.
        if (layoutManager.getSpanSizeLookup().getSpanGroupIndex(itemPosition, spanCount) == 0) {
            isFirstRow = true;
        }
        // With skipTopEdge set, the first item gets no offset on any side.
        if (skipTopEdge && itemPosition == 0) {
            outRect.set(0, 0, 0, 0);
        } else if (skipBottomEdge && itemPosition >= mItemCount - 1) {
            outRect.set(0, this.verticalSpacing, 0, 0);
        } else {
            // Outer edges get spacing too. With spacing 30 and 3 spans, indexes 0, 1 and 2 get
            // left/right 30/10, 20/20 and 10/30, so each gap between cells is 30 and every cell
            // loses 40.
            if (vertical) {
                //左间距 = 整个大格子间距 - 这个格子所占的小格子间距
                outRect.left = horizontalSpacing - horizontalSpacing * spanIndex / spanCount;
                //右间距 = 这个格子右面的小格子间距
                outRect.right = horizontalSpacing * (spanIndex + spanSize) / spanCount;
                //每一行都有顶部间距
                outRect.top = verticalSpacing;
                //只有最后一行底部有间隔
                outRect.bottom = isLastRow ? verticalSpacing : 0;
            } else {
                //上面控制左右间距，下面控制上下间距。
                outRect.left = horizontalSpacing * spanIndex / spanCount;
                // Here outer edges get none. With spacing 30 and 3 spans, left/right are 0/20,
                // 10/10 and 20/0, so inner gaps are still 30 and every cell loses 20.
                outRect.right = horizontalSpacing - horizontalSpacing * (spanIndex + spanSize) / spanCount;
                //除去第一行，其余都有顶部间距。
                outRect.top = isFirstRow ? 0 : verticalSpacing;
            }

        }


    }


    /**
     * Starts with every spacing at zero and every flag false.
     */
    public static GridSpacingBuilder builder() {
        return new GridSpacingBuilder();
    }


    public static final class GridSpacingBuilder {
        private int spacing = 0;
        private boolean vertical;  //是否垂直排列
        private int verticalSpacing;//垂直间距
        private int horizontalSpacing; //水平间距
        private boolean skipTopEdge;
        private boolean skipBottomEdge;

        private GridSpacingBuilder() {
        }

        public GridSpacingBuilder setVertical(boolean value) {
            vertical = value;
            return this;
        }


        /**
         * When non-zero, this is used for both axes and overrides setVerticalSpacing and
         * setHorizontalSpacing, whatever the call order.
         */
        public GridSpacingBuilder setSpacing(int value) {
            spacing = value;
            return this;
        }

        public GridSpacingBuilder setVerticalSpacing(int value) {
            verticalSpacing = value;
            return this;
        }

        public GridSpacingBuilder setSkipTopEdge(boolean value) {
            skipTopEdge = value;
            return this;
        }

        public GridSpacingBuilder setSkipBottomEdge(boolean value) {
            skipBottomEdge = value;
            return this;
        }


        public GridSpacingBuilder setHorizontalSpacing(int value) {
            horizontalSpacing = value;
            return this;
        }

        public GridSpacingItemDecoration build() {
            return new GridSpacingItemDecoration(this);
        }
    }
}
