/*
 * Lays out RecyclerView items left to right, wrapping to a new row when the next item would pass
 * the available width, and scrolls the result vertically. onLayoutChildren measures every item,
 * records its rectangle in rects keyed by adapter position and groups the items into FlowRow
 * objects. finishRow closes each row and moves its shorter items down to the row's centre.
 * fillVisibleRows then attaches only the rows that overlap the viewport shifted by scrollOffset.
 * scrollVerticallyBy clamps dy, moves the attached children and calls fillVisibleRows again, so a
 * layout pass must run first to build rows, rects and totalHeight.
 */
package com.drasavia.zhixuezhen.org.fragment.org.search;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动换行的流式布局
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {
    /**
     * Points at this instance; getAvailableHeight and getAvailableWidth read size and padding
     * through it.
     */
    final FlowLayoutManager owner = this;
    /**
     * Width and height of the whole manager as read in onLayoutChildren; both include padding.
     */
    protected int contentWidth, contentHeight;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    /**
     * Width left for items: contentWidth minus left and right padding. Rows wrap against this
     * value.
     */
    private int availableWidth;

    /**
     * Scrolling in scrollVerticallyBy(dy, ...) happens only while rowCount is no greater than this.
     */
    private int maxRows;

    /**
     * How far the content has scrolled down, in pixels; scrollVerticallyBy keeps it between 0 and
     * totalHeight minus the available height.
     */
    private int scrollOffset = 0;
    /**
     * Sum of all row heights, raised at the end of onLayoutChildren to at least the available
     * height.
     */
    protected int totalHeight = 0;
    /**
     * Row being filled during onLayoutChildren; finishRow moves it into rows and starts a fresh
     * one.
     */
    private FlowRow currentRow = new FlowRow();

    private List<FlowRow> rows = new ArrayList<>();

    /**
     * Item rectangles in content coordinates, keyed by adapter position; fillVisibleRows subtracts
     * scrollOffset when it lays them out.
     */
    private SparseArray<Rect> rects = new SparseArray<>();

    /**
     * Counts wraps to a new row, for example widths 120, 120 and 100 in a 300-pixel width give 1;
     * scrollVerticallyBy compares it with maxRows.
     */
    private int rowCount = 0;

    public FlowLayoutManager() {
        super();
        // Auto-measure lets RecyclerView measure wrap_content sizes through the layout pass.
        setAutoMeasureEnabled(true);
    }

    public int getTotalHeight() {
        return totalHeight;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // Items without their own layout params get wrap_content in both directions, so their
        // measured size decides their place in a row.
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    public void setMaxRows(int maxRows) {
        this.maxRows = maxRows;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // All layout state is rebuilt on each pass; rows and rectangles from the previous pass are
        // thrown away here.
        totalHeight = 0;
        rowCount = 0;
        int offsetY = paddingTop;
        int rowMaxHeight = 0;
        int offsetX = 0;
        currentRow = new FlowRow();
        rows.clear();
        rects.clear();
        removeAllViews();
        // When getItemCount() is 0 the scroll offset goes back to 0, so the next filled pass starts at the
        // top.
        if (getItemCount() == 0) {
            detachAndScrapAttachedViews(recycler);
            scrollOffset = 0;
            return;
        }
        // A pre-layout with nothing attached has no positions to record, so it stops after the
        // reset.
        if (getChildCount() == 0 && state.isPreLayout()) {
            return;
        }
        detachAndScrapAttachedViews(recycler);
        // After the scrap above no children remain attached, so this reads the current size and
        // padding on each pass that gets here.
        if (getChildCount() == 0) {
            contentWidth = getWidth();
            contentHeight = getHeight();
            paddingLeft = getPaddingLeft();
            paddingRight = getPaddingRight();
            paddingTop = getPaddingTop();
            availableWidth = contentWidth - paddingLeft - paddingRight;
        }
        for (int i = 0; i < getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            // A GONE item gets no rectangle and no row entry, but when it is the last item it
            // still closes the open row and adds that row's height.
            if (View.GONE == child.getVisibility()) {
                //如果已经被隐藏，就不必浪费资源去layout它了。
                if (i == getItemCount() - 1) {
                    finishRow();
                    totalHeight += rowMaxHeight;
                }
                continue;
            }
            measureChildWithMargins(child, 0, 0);
            int width = getDecoratedMeasuredWidth(child);
            int height = getDecoratedMeasuredHeight(child);
            // Fits on the current row. With availableWidth 300 and widths 120, 120, 100: 0+120 and
            // 120+120=240 fit, then 240+100=340 does not and takes the else branch.
            if (offsetX + width <= availableWidth) {
                int offsetXWithPadding = offsetX+paddingLeft;
                Rect rect = rects.get(i);
                if (rect == null) {
                    rect = new Rect();
                }
                rect.set(offsetXWithPadding, offsetY, offsetXWithPadding + width, offsetY + height);
                rects.put(i,rect);
                offsetX += width;
                rowMaxHeight = Math.max(rowMaxHeight, height);
                currentRow.addItem(new FlowItem(height, child, rect));
                currentRow.setTop(offsetY);
                currentRow.setHeight(rowMaxHeight);
            } else {
                // Wrap: close the current row, move offsetY down by that row's tallest item, and
                // start the new row with this item at the left padding.
                rowCount++;
                finishRow();
                offsetX = 0;
                offsetY += rowMaxHeight;
                totalHeight += rowMaxHeight;
                rowMaxHeight = height;
                int offsetXWithPadding = offsetX+paddingLeft;
                Rect rect = rects.get(i);
                if (rect == null) {
                    rect = new Rect();
                }
                rect.set(offsetXWithPadding, offsetY, offsetXWithPadding + width, offsetY + height);
                rects.put(i,rect);
                currentRow.addItem(new FlowItem(height, child, rect));
                currentRow.setTop(offsetY);
                currentRow.setHeight(rowMaxHeight);
                offsetX += width;

            }

            // The last item closes the final row here, since no later wrap will do it.
            if (i == getItemCount() - 1) {
                finishRow();
                totalHeight += rowMaxHeight;
            }
        }
        // Keeps totalHeight at least one viewport tall, so the scroll limit in scrollVerticallyBy(dy, ...) never
        // goes below 0.
        totalHeight = Math.max(totalHeight, getAvailableHeight());
        // Visible rows can only be chosen once every row's top and height are known.
        fillVisibleRows(recycler, state);
    }

    /**
     * 填充可以显示的元素
     */
    private void fillVisibleRows(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.isPreLayout()) {
            //如果是预布局，直接返回
            return;
        }
        //填充空白区域，去判断哪些区域需要自己去显示
        Rect displayRect = new Rect(getPaddingLeft(), getPaddingTop() + scrollOffset, getWidth() - getPaddingRight(), scrollOffset + (getHeight() - getPaddingBottom()));
        // Rows are tested in content coordinates: with scrollOffset 200 and a 500-pixel view
        // without padding, the viewport is 200 to 700, so a row spanning 150 to 210 overlaps and
        // is attached.
        for (int i = 0; i < rows.size(); i++) {
            FlowRow row = rows.get(i);
            float rowTop = row.top;
            float rowBottom = rowTop + row.height;
            if (rowTop < displayRect.bottom && displayRect.top < rowBottom) {
                //如果当前行的矩形与可显示的矩形有交集，则填充。
                List<FlowItem> items = row.items;
                for (int j = 0; j < items.size(); j++) {
                    View child = items.get(j).view;
                    measureChildWithMargins(child, 0, 0);
                    addView(child);
                    Rect rect = items.get(j).rect;
                    // Rectangles hold content coordinates, so scrollOffset is subtracted to get
                    // the on-screen position.
                    layoutDecoratedWithMargins(child, rect.left, rect.top - scrollOffset, rect.right, rect.bottom - scrollOffset);
                }
            } else {
                List<FlowItem> items = row.items;
                for (int j = 0; j < items.size(); j++) {
                    View child = items.get(j).view;
                    // Views of rows outside the viewport go back to the recycler.
                    removeAndRecycleView(child, recycler);
                }
            }
        }
    }

    /**
     * 每次添加完一行之后，回到初始状态，进行下一行的摆放
     */
    private void finishRow() {
        List<FlowItem> items = currentRow.items;
        for (int j = 0; j < items.size(); j++) {
            FlowItem item = items.get(j);
            View child = item.view;
            // The key from getPosition(child) must match the index i used in rects.put in onLayoutChildren.
            int position = getPosition(child);
            // Items only move down, never up. With row top 0, row height 60 and item height 40 the
            // target top is (60-40)/2 = 10, so a rect at top 0 becomes 10 to 50.
            if (rects.get(position).top < currentRow.top + (currentRow.height - item.height) / 2) {
                Rect rect = rects.get(position);
                if (rect == null) {
                    rect = new Rect();
                }
                rect.set(rects.get(position).left, (int) (currentRow.top + (currentRow.height - item.height) / 2), rects.get(position).right, (int) (currentRow.top + (currentRow.height - item.height) / 2 + getDecoratedMeasuredHeight(child)));
                rects.put(position, rect);
                item.setRect(rect);
                items.set(j, item);
            }
        }
        currentRow.items = items;
        // Rows are appended in the order they close, so rows stays sorted from top to bottom.
        rows.add(currentRow);
        currentRow = new FlowRow();
    }

    @Override
    public boolean canScrollVertically() {
        // Vertical scrolling is always offered; whether a scroll moves anything is decided in
        // scrollVerticallyBy.
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        //行数不超过最大行数时才滚动
        if(rowCount <= maxRows){
            // Clamp at both ends. With totalHeight 800, available height 500, scrollOffset 250 and
            // dy 100, 350 passes 300, so dy becomes 50.
            if (scrollOffset + dy < 0) {
                dy = -scrollOffset;
            } else if (scrollOffset + dy > totalHeight - getAvailableHeight()) {
                dy = totalHeight - getAvailableHeight() - scrollOffset;
            }
            scrollOffset += dy;
            // Children move opposite to the scroll; fillVisibleRows then attaches rows that came
            // into view and recycles those that left.
            offsetChildrenVertical(-dy);
            fillVisibleRows(recycler, state);
        }
        // When the branch ran, this is the clamped dy; otherwise the requested dy is returned as
        // given and nothing moved.
        return dy;

    }

    /**
     * 计算实际可以摆放的高度
     */
    private int getAvailableHeight() {
        // Height inside top and bottom padding; used as the viewport height for scroll clamping
        // and as the floor for totalHeight.
        return owner.getHeight() - owner.getPaddingBottom() - owner.getPaddingTop();
    }

    /**
     * 计算实际可以摆放的宽度
     */
    public int getAvailableWidth() {
        // Computed from the current size each call, unlike availableWidth, which is stored during
        // layout.
        return owner.getWidth() - owner.getPaddingLeft() - owner.getPaddingRight();
    }

    /**
     * 行，用于设定当前行的top
     */
    public class FlowRow {
        /**
         * Top edge of the row in content coordinates, set from offsetY each time an item is added.
         */
        float top;
        /**
         * Tallest item height in the row so far; finishRow centres shorter items against it.
         */
        float height;
        List<FlowItem> items = new ArrayList<>();

        public void setTop(float top) {
            this.top = top;
        }

        public void setHeight(float height) {
            this.height = height;
        }

        public void addItem(FlowItem item) {
            items.add(item);
        }
    }

    /**
     * 每个子View的描述
     */
    public class FlowItem {
        int height;
        View view;
        /**
         * The same Rect object stored in rects for this position, so changes made by finishRow
         * show in both places.
         */
        Rect rect;

        public void setRect(Rect rect) {
            this.rect = rect;
        }

        public FlowItem(int height, View view, Rect rect) {
            this.height = height;
            this.view = view;
            this.rect = rect;
        }
    }
}
