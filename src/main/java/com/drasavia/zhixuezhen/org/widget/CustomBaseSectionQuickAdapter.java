/*
 * Extends the BaseQuickAdapter list adapter so that items flagged isHeader get their own view
 * type, layout and binding. Header rows are created from the section-head layout and bound through
 * convertHeader, which subclasses implement. All other items use the base adapter's normal layout
 * and convert path.
 */
package com.drasavia.zhixuezhen.org.widget;

import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;

public abstract class CustomBaseSectionQuickAdapter<T extends SectionEntity, K extends BaseViewHolder>
        extends BaseQuickAdapter<T, K> {

    protected static final int HEADER_VIEW_TYPE = 1092;
    /**
     * Holds the section header layout; the item layout goes to the base class through super.
     */
    protected int layoutResId;

    public CustomBaseSectionQuickAdapter(int layoutResId, int sectionHeadResId) {
        super(layoutResId);
        this.layoutResId=sectionHeadResId;
    }


    @Override
    protected int getDefItemViewType(int position) {
          T item=mData.get(position);
        // Header items map to HEADER_VIEW_TYPE, and every other item shares type 0.
        return  item.isHeader ? HEADER_VIEW_TYPE : 0;
    }

    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        if(viewType==HEADER_VIEW_TYPE){
            return createBaseViewHolder(getItemView(layoutResId, parent));
        }else {
            return super.onCreateDefViewHolder(parent, viewType);
        }
    }

    @Override
    protected boolean isFixedViewType(int type) {

        // Counting the header type as fixed makes the base adapter handle section headers like its
        // own header and footer rows instead of normal data rows.
        return super.isFixedViewType(type) || type == HEADER_VIEW_TYPE;
    }

    @Override
    public void onBindViewHolder(K holder, final int position) {

        switch (holder.getItemViewType()) {
            case HEADER_VIEW_TYPE:
                // Makes the header span every column when a staggered grid layout is used.
                setFullSpan(holder);
                // The layout position includes the adapter's header views, so subtracting
                // getHeaderLayoutCount gives the mData index; with one header view, layout
                // position 3 reads mData.get(2).
                convertHeader(holder, mData.get(holder.getLayoutPosition() - getHeaderLayoutCount()));
                break;
            default:
                super.onBindViewHolder(holder, position);
                break;
        }
    }

    protected  abstract void convertHeader(K helper, T item);
}
