/*
 * Picks each row's view type from the item's getItemType and maps that type to a layout through
 * layoutIdMap, which addItemType must fill before any row is created. Removal is extended for
 * expandable lists. Removing an expanded parent first removes the rows of its sub-items, which sit
 * right after it. Any removed item is also taken out of its parent's sub-item list before its own
 * row goes, so the parent's list stays in step with the rows.
 */
package com.drasavia.zhixuezhen.org.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.IntRange;
import android.util.SparseIntArray;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * Quick adapter that picks the item layout from the item type of each {@link MultiItemEntity}.
 * Layouts are registered per type with addItemType(int, int).
 */

public abstract class CustomBaseMultilItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder>
        extends BaseQuickAdapter<T, K> {

    /**
     * View type given to entries that are not a MultiItemEntity; addDefaultLayout is how a layout
     * gets registered for it.
     */
    private static final int UNKNOWN_ITEM_TYPE = -255;

    /**
     * Returned as the layout id when a view type has no registration, and passed to
     * createBaseViewHolder unchanged.
     */
    public static final int DEFAULT_VIEW_TYPE = -0x00000194;

    private SparseIntArray layoutIdMap;

    public CustomBaseMultilItemQuickAdapter() {
        // Starts without data; the cast selects the List overload of the super constructor.
        super((List<T>) null);
    }


    @Override
    protected int getDefItemViewType(int position) {
        Object item = mData.get(position);
        if (item instanceof MultiItemEntity) {
            return ((MultiItemEntity) item).getItemType();
        }

        return UNKNOWN_ITEM_TYPE;
    }

    /**
     * Registers the layout used for items without a known item type.
     */
    protected void addDefaultLayout(@LayoutRes int layoutResId) {
        addItemType(UNKNOWN_ITEM_TYPE, layoutResId);
    }

    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, getLayoutIdByType(viewType));
    }

    private int getLayoutIdByType(int type) {
        // Looks up the layout registered for the type, falling back to DEFAULT_VIEW_TYPE for
        // unregistered types.
        return layoutIdMap.get(type, DEFAULT_VIEW_TYPE);
    }

    protected void addItemType(int type, @LayoutRes int layoutResId) {
        if (layoutIdMap == null) {
            layoutIdMap = new SparseIntArray();
        }
        layoutIdMap.put(type, layoutResId);
    }

    @Override
    public void remove(@IntRange(from = 0) int position) {

        // Positions outside the data, or a call with no data, are ignored without error.
        if (mData == null || position < 0 || position >= mData.size()) {
            return;
        }

        MultiItemEntity item = mData.get(position);
        if (item instanceof IExpandable) {
            // Sub-items go first, while position still refers to the parent.
            removeSubItems((IExpandable) item, position);
        }
        removeFromParent((T) item);
        super.remove(position);
    }


    protected void removeSubItems(IExpandable item, int position) {
        if (item.isExpanded()) {
            List items = item.getSubItems();
            if (items == null || items.size() == 0) {
                return;
            }
            int size = items.size();
            for (int i = 0; i < size; i++) {
                // Each removal shifts the next child into position + 1, so removing that index
                // size times clears them all; for a parent at 3 with two expanded children at 4
                // and 5, remove(4) runs twice. Nested expanded children are handled by the
                // recursion through remove.
                remove(position + 1);
            }
        }
    }

    protected void removeFromParent(T item) {
        int position = getParentPosition(item);
        // A non-negative result is taken as the parent's row index.
        if (-1 < position) {
            IExpandable parent = (IExpandable) mData.get(position);
            parent.getSubItems().remove(item);
        }
    }
}
