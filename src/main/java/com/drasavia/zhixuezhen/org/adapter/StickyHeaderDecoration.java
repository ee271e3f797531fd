/*
 * Draws group headers over a RecyclerView from a StickyHeaderAdapter, keeping the current group's
 * header pinned at the top. getItemOffsets reserves header-height space above the first item of
 * each group. onDrawOver paints a header wherever the visible header id changes, and getHeaderTop
 * slides the pinned header up as the next group's header arrives. Header views are created, bound,
 * measured and laid out once per header id, then kept in headerCache and reused. Items whose id is
 * NO_HEADER_ID get no header.
 */
package com.drasavia.zhixuezhen.org.adapter;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 *
 * 通用的列表头/组名
 *
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    private StickyHeaderAdapter headerAdapter;
    /**
     * Keyed by header id. Entries are never removed or rebound, so a header built for an id keeps
     * the content it was first bound with.
     */
    private LongSparseArray<RecyclerView.ViewHolder> headerCache;

    public StickyHeaderDecoration(StickyHeaderAdapter headerAdapter){
        this.headerAdapter=headerAdapter;
        this.headerCache=new LongSparseArray<>();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int offset=0;
        final int itemPosition=parent.getChildAdapterPosition(view);
        // Views being removed report NO_POSITION and get no offset.
        if(itemPosition!=RecyclerView.NO_POSITION){
            if(hasHeader(itemPosition)&&isHeaderPosition(itemPosition)){
                // Fetching the holder also measures and lays it out, so getHeight is already valid
                // on the first call.
                final View headerView=getHeaderViewHolder(parent,itemPosition).itemView;
                offset=headerView.getHeight();
            }else{
                offset=0;
            }
        }
        // Only the top edge grows; left, right and bottom stay 0.
        outRect.set(0,offset,0,0);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int itemCount=parent.getChildCount();
        long previousHeaderId=StickyHeaderAdapter.NO_HEADER_ID;
        // Walks the visible children in layout order. previousHeaderId starts at NO_HEADER_ID, so
        // the first visible child with a header always draws one, and that is the pinned header.
        // Later children draw only when their id differs from the last drawn id.
        for(int layoutPos=0;layoutPos<itemCount;layoutPos++){
            final View child = parent.getChildAt(layoutPos);
            final int adapterPos=parent.getChildAdapterPosition(child);
            if(adapterPos!=RecyclerView.NO_POSITION&&hasHeader(adapterPos)){
                final long headerId=headerAdapter.getHeaderId(adapterPos);
                if(headerId!=previousHeaderId){
                    previousHeaderId=headerId;
                    final View headerView = getHeaderViewHolder(parent, adapterPos).itemView;
                    // Saving the canvas before the translation and restoring it after the draw
                    // keeps the offset from affecting later drawing.
                    c.save();
                    final int left=child.getLeft();
                    final int top=getHeaderTop(parent,child,headerView,adapterPos,layoutPos);
                    c.translate(left,top);
                    headerView.setTranslationX(left);
                    headerView.setTranslationY(top);
                    headerView.draw(c);
                    c.restore();
                }

            }
        }
    }

    protected boolean isHeaderPosition(int itemPosition) {
        // Position 0 always starts a group. Any other position starts one when its id differs from
        // the previous position's id, so equal ids must be adjacent to share a header.
        if(itemPosition==0){
            return true;
        }else{
            long hid=headerAdapter.getHeaderId(itemPosition);
            long pre=headerAdapter.getHeaderId(itemPosition-1);
            return hid!=pre;
        }
    }


    public boolean hasHeader(int itemPosition) {
        return headerAdapter.getHeaderId(itemPosition)!=StickyHeaderAdapter.NO_HEADER_ID;
    }

    private RecyclerView.ViewHolder getHeaderViewHolder(RecyclerView parent, int adapterPos) {
        long hid=headerAdapter.getHeaderId(adapterPos);
        RecyclerView.ViewHolder holder=headerCache.get(hid);
        if(holder==null){
            holder=headerAdapter.onCreateHeaderViewHolder(parent);
            final View header=holder.itemView;
            headerAdapter.onBindHeaderViewHolder(holder,adapterPos);

            // The width is the parent's measured width, exact. The height is unbounded, so the
            // header takes its natural height. getChildMeasureSpec then subtracts the parent's
            // padding and applies the header's layout params, which must be non-null.
            final int widthSpec= View.MeasureSpec.makeMeasureSpec(parent.getMeasuredWidth(), View.MeasureSpec.EXACTLY);
            final int heightSpec= View.MeasureSpec.makeMeasureSpec(parent.getMeasuredHeight(), View.MeasureSpec.UNSPECIFIED);

            final int childWidth= ViewGroup.getChildMeasureSpec(widthSpec,parent.getPaddingLeft()+parent.getPaddingRight(),header.getLayoutParams().width);
            final int childHeight=ViewGroup.getChildMeasureSpec(heightSpec,parent.getPaddingTop()+parent.getPaddingBottom(),header.getLayoutParams().height);

            header.measure(childWidth,childHeight);
            // Laying out at 0,0 only gives the view a size. Its place on screen comes from the
            // canvas translation in onDrawOver.
            header.layout(0,0,header.getMeasuredWidth(),header.getMeasuredHeight());

            headerCache.put(hid,holder);
        }
        return holder;
    }

    private int getHeaderTop(RecyclerView parent, View child, View headerView, int adapterPos, int layoutPos) {
        final int headerHeight = headerView.getHeight();
        // By default the header sits directly above its child, in the space that getItemOffsets
        // reserved.
        int top = (int) child.getY() - headerHeight;
        // Only the first visible child's header is pinned; other headers scroll with their items.
        if (layoutPos == 0) {
            final int count = parent.getChildCount();
            final long currentId = headerAdapter.getHeaderId(adapterPos);
            // find next view with header and compute the offscreen push if needed
            for (int i = 1; i < count; i++) {
                int adapterPosHere = parent.getChildAdapterPosition(parent.getChildAt(i));
                if (adapterPosHere != RecyclerView.NO_POSITION) {
                    long nextId = headerAdapter.getHeaderId(adapterPosHere);
                    if (nextId != currentId) {
                        final View next = parent.getChildAt(i);
                        // The next header spans from next.getY() minus its own height up to
                        // next.getY(), and the pinned header must end where that span begins. With
                        // 40px headers: next at y 100 gives 100 - 80 = 20, so there is no push.
                        // Next at y 60 gives -20, so the pinned header is drawn 20px above the top
                        // and slides out.
                        final int offset = (int) next.getY() - (headerHeight + getHeaderViewHolder(parent, adapterPosHere).itemView.getHeight());
                        if (offset < 0) {
                            return offset;
                        } else {
                            // Only the nearest following group matters, so the search stops once
                            // that group is far enough away.
                            break;
                        }
                    }
                }
            }
            // Clamps the pinned header to the top edge. For example, a first child at y -30 with a
            // 40px header gives -70, so the header is drawn at 0.
            top = Math.max(0, top);
        }
        return top;
    }

}
