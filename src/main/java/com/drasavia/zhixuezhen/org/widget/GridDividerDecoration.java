/*
 * RecyclerView decoration for grids that both reserves gaps between items and paints those gaps in
 * one colour. getItemOffsets splits the spacing across the columns of each row and reserves a full
 * gap above every row after the first. onDrawOver then paints a strip below and a strip to the
 * right of each attached child, after the items, so the strips sit on top. Optional insets shorten
 * the horizontal strips at both ends, and an optional adapter leaves header rows without a
 * horizontal strip.
 */
package com.drasavia.zhixuezhen.org.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class GridDividerDecoration extends RecyclerView.ItemDecoration {
    /**
     * Gap thickness in pixels, used both as the reserved offset and as the painted strip width.
     */
    private int spacing = 2;
    private Paint dividerPaint;
    /**
     * Pixels trimmed from the left end of each horizontal strip; rightInset trims the right end,
     * and vertical strips ignore both.
     */
    private int leftInset = 0;
    private int rightInset = 0;
    /**
     * When set, its header count decides which children get no horizontal strip; when null, every
     * child gets one.
     */
    private BaseQuickAdapter adapter;

    public GridDividerDecoration(int spacing, int color) {
        this.spacing = spacing;
        this.dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(color);
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    public GridDividerDecoration(int spacing, int color, int leftInset) {
        this.spacing = spacing;
        this.dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(color);
        dividerPaint.setStyle(Paint.Style.FILL);
        this.leftInset = leftInset;
    }

    public GridDividerDecoration(int spacing, int color, int leftInset, int rightInset) {
        this.spacing = spacing;
        this.dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(color);
        dividerPaint.setStyle(Paint.Style.FILL);
        this.leftInset = leftInset;
        this.rightInset = rightInset;
    }

    public GridDividerDecoration(int spacing, int color, int leftInset, BaseQuickAdapter adapter) {
        this.spacing = spacing;
        this.dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(color);
        dividerPaint.setStyle(Paint.Style.FILL);
        this.leftInset = leftInset;
        this.adapter = adapter;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Horizontal strips are painted first, so where the two kinds cross, the vertical strip is
        // drawn last; both use the same paint.
        drawHorizontalDividers(c, parent);
        drawVerticalDividers(c, parent);
    }

    // 通过判断RecyclerView的LayoutManager是否是GridLayoutManager和StaggeredGridLayoutManager,
    // 获取到该RecyclerView一行显示的Item的个数。
    private int getSpanCount(RecyclerView parent) {
        // Stays -1 for any layout manager other than the two grid types.
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    // 根据RecyclerView的每个子View的bounds，绘制水平方向的Divider。
    public void drawHorizontalDividers(Canvas c, RecyclerView parent) {
        if (adapter != null) {
            // Children whose adapter position is below the header count are skipped.
            int heights = adapter.getHeaderLayoutCount();
            int childCount = parent.getChildCount(); // 获得每个子View，及它的属性LayoutParams：
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                int childPos = parent.getChildAdapterPosition(child);
                // Children whose adapter position is NO_POSITION are not skipped and still get a
                // strip.
                if (childPos != RecyclerView.NO_POSITION && childPos < heights) {
                    continue;
                }
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The strip spans the child's width including its side margins, minus the insets:
                // a 100px child at left 0 with no margins and leftInset 16 gets a strip from 16 to
                // 100.
                final int left = child.getLeft() - params.leftMargin + leftInset; // 获取有了左侧的padding的left值。
                final int right = child.getRight() + params.rightMargin - rightInset;
                // The strip starts just below the child's bottom margin and is spacing pixels
                // tall, covering the top gap that getItemOffsets reserves for the next row.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + spacing;
                c.drawRect(left, top, right, bottom, dividerPaint); // 在Canvas上绘制指定属性的矩形。
            }
        } else {
            int childCount = parent.getChildCount(); // 获得每个子View，及它的属性LayoutParams：
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Same geometry as the header-aware branch, applied to every attached child.
                final int left = child.getLeft() - params.leftMargin + leftInset; // 获取有了左侧的padding的left值。
                final int right = child.getRight() + params.rightMargin - rightInset;
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + spacing;
                c.drawRect(left, top, right, bottom, dividerPaint); // 在Canvas上绘制指定属性的矩形。
            }
        }
    }

    // 根据RecyclerView的每个子View的bounds，绘制垂直方向的Divider。
    public void drawVerticalDividers(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount(); // 同样也是先获取每个子View，及其LayoutParams属性:
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // 获取了子View之后，计算Divider对应的bounds。
            final int top = child.getTop() - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;
            final int left = child.getRight() + params.rightMargin;
            final int right = left + spacing;
            c.drawRect(left, top, right, bottom, dividerPaint); // 在Canvas上绘制矩形Divider！
        }
    }

    // 定义一个方法isLastColumn，用来判断是否为该行的最后一列：
    private boolean isLastColumn(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            if ((pos + 1) % spanCount == 0) {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            } else {
                childCount = childCount - childCount % spanCount;
                if (pos >= childCount) {
                    return true;
                }
            }
        }
        return false;
    }

    // 判断是否是最后一行:
    private boolean isLastRow(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            childCount = childCount - childCount % spanCount;
            if (pos >= childCount) {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                childCount = childCount - childCount % spanCount;
                if (pos >= childCount) {
                    return true;
                }
            } else {
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Offsets are split so the gap between two neighbours sums to spacing. With spacing 10 and
        // spanCount 3 in a vertical grid, columns 0, 1 and 2 get left 0, 3, 6 and right 7, 4, 0,
        // so the inner gaps are 7+3 and 4+6 and the outer edges get 0.
        int size = spacing;// px
        int spanCount = getSpanCount(parent);
        int pos = parent.getChildAdapterPosition(view); // 当前child的position
        // Deriving the column from the adapter position assumes every item occupies one span.
        int column = pos % spanCount;
        // This cast means getItemOffsets requires a GridLayoutManager; any other manager fails
        // here.
        int orientation = ((GridLayoutManager) parent.getLayoutManager()).getOrientation();
        if (orientation == GridLayoutManager.VERTICAL) {
            outRect.left = column * size / spanCount;
            outRect.right = size - (column + 1) * size / spanCount;
            // Every row after the first reserves a full gap above it, which the row above fills
            // with its horizontal strip.
            if (pos >= spanCount) {
                outRect.top = size;
            }
        } else {
            // Horizontal grids apply the same split to top and bottom instead, skipping values
            // that would be zero anyway, and reserve a full gap left of every column after the
            // first.
            if (column != spanCount - 1) {
                outRect.bottom = size - (column + 1) * size / spanCount;
            }
            if (column != 0) {
                outRect.top = column * size / spanCount;
            }
            if (pos >= spanCount) {
                outRect.left = size;
            }
        }
    }
}
