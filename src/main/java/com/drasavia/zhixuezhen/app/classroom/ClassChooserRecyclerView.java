/*
 * Shows a vertical list of classes that the user can tick one by one or all at once, and keeps the
 * ticked items in selectedClasses. Every constructor builds the view's own layout manager and
 * quick adapter, so callers only supply rows through setData and events through a
 * SelectionCallback. A row can be toggled in two ways, by a tap on the row (onItemClick) or by a
 * tap on its check icon. Either way the item's selected flag flips, the shared list changes to
 * match and the callback is told. Each bound row also asks the callback to load its avatar, so a
 * callback set after binding needs refresh before avatars are drawn.
 */
package com.drasavia.zhixuezhen.app.classroom;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasavia.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClassChooserRecyclerView extends RecyclerView implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Told of selection changes and asked to load avatars, since the list has no image loader of
     * its own; every call is skipped while no callback is set.
     */
    public interface SelectionCallback {

        void onSelectionChanged(ClassChooserRecyclerView chooser);

        void bindAvatar(long classId, String avatarUrl, int avatarSize, ImageView imageView);
    }

    private BaseQuickAdapter adapter;
    /**
     * Position of the last tapped row, or -1 before any tap; bindItem compares it with each row's
     * position to set that row's selected (highlight) state.
     */
    private int selectedPosition = -1;

    private ClassItem selectedItem;

    /**
     * Ticked items in tap order; every path that changes an item's selected flag also updates this
     * list to match.
     */
    public List<ClassItem> selectedClasses = new ArrayList<>();

    private SelectionCallback callback;

    public void setCallback(SelectionCallback callback) {
        this.callback = callback;
    }

    public ClassChooserRecyclerView(Context context) {
        super(context);
        initAdapter();
    }

    public ClassChooserRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAdapter();
    }

    public ClassChooserRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAdapter();
    }

    /**
     * Redraws every row from the items' selected flags; the null check covers a call made before
     * initAdapter has run.
     */
    public void refresh() {
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Appends to the rows already shown rather than replacing them, so passing the same list twice
     * shows each class twice.
     */
    public void setData(List<? extends ClassItem> classes) {
        adapter.addData(classes);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Membership is decided by ClassItem.equals, which compares ids only, so the item is
        // removed even if the list holds a different instance with the same id.
        selectedItem = (ClassItem) adapter.getItem(position);

        if (selectedClasses.contains(selectedItem)) {
            selectedClasses.remove(selectedItem);

            selectedItem.selected = false;
        } else {
            selectedItem.selected = true;
            selectedClasses.add(selectedItem);
        }

        // The callback runs before the row is redrawn, so it sees the updated list and flags while
        // the row still shows its old checkbox.
        if (callback != null) {
            callback.onSelectionChanged(this);
        }

        selectedPosition = position;

        adapter.notifyItemChanged(selectedPosition);
        adapter.notifyItemChanged(position);
    }

    private void initAdapter() {
        adapter = new BaseQuickAdapter(R.layout.item_share_chooser_class) {

            @Override
            protected void convert(BaseViewHolder helper, Object o) {
                ClassItem item = (ClassItem) o;
                bindItem(helper, item);
            }

            @Override
            public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return super.onCreateViewHolder(parent, viewType);
            }

            protected void bindItem(BaseViewHolder holder, final ClassItem item) {

                // Read at bind time and captured by the click listener below, so that listener
                // keeps this position until the row is bound again.
                final int position = holder.getLayoutPosition();

                holder.itemView.setSelected(selectedPosition == position);

                // the last row has no divider line
                if (position == (adapter.getItemCount() - 1)) {
                    holder.setVisible(R.id.view_line, false);
                } else {
                    holder.setVisible(R.id.view_line, true);
                }

                if (item.selected) {
                    holder.setChecked(R.id.iv_check_state, true);
                } else {
                    holder.setChecked(R.id.iv_check_state, false);
                }

                // A tap on the check icon toggles the item and sets the checkbox in place without
                // redrawing the row, unlike a tap elsewhere on the row.
                holder.getView(R.id.iv_check_state).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectedClasses.contains(item)) {
                            selectedClasses.remove(item);
                            item.selected = false;
                            holder.setChecked(R.id.iv_check_state, false);

                        } else {
                            selectedClasses.add(item);
                            item.selected = true;
                            holder.setChecked(R.id.iv_check_state, true);

                        }

                        selectedPosition = position;

                        if (callback != null) {
                            callback.onSelectionChanged(ClassChooserRecyclerView.this);
                        }
                    }
                });

                holder.setText(R.id.tv_student_name, item.name);

                long classId = item.id;
                String url = item.avatarUrl;
                // 44 dp converted for the screen density; at density 3.0 this is 132 + 0.5,
                // truncated by the cast to 132 pixels.
                int avatarSize = (int) dpToPx(getContext(), 44);
                ImageView imageView = holder.getView(R.id.iv_class_avatar);
                if (callback != null) {
                    callback.bindAvatar(classId, url, avatarSize, imageView);
                }
            }
        };

        adapter.setOnItemClickListener(this);
        setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        setAdapter(adapter);
    }

    /**
     * Multiplies by the display density and adds 0.5 so that a later cast to int rounds to
     * nearest; for example 44 dp at density 2.625 gives 115.5 + 0.5 = 116.0.
     */
    public static float dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return dp * density + 0.5f;
    }

    /**
     * Unticks every row held by the adapter, empties the list and redraws; the callback is not
     * told.
     */
    public void clearSelection() {
        for (Object o : adapter.getData()) {
            ((ClassItem) o).selected = false;
        }
        selectedClasses.clear();
        refresh();
    }

    /**
     * Replaces the list with every adapter item in adapter order, ticks each one and redraws; the
     * callback is not told.
     */
    public void selectAll() {
        selectedClasses.clear();
        selectedClasses.addAll(adapter.getData());
        for (ClassItem item : selectedClasses) {
            item.selected = true;
        }
        refresh();
    }

    /**
     * Returns the live list itself, so changes the caller makes to it change the chooser's
     * selection.
     */
    public List<ClassItem> getSelectClassList() {
        return selectedClasses;
    }

    /**
     * One chooser row; bindItem draws the selected flag as the checkbox state.
     */
    public static class ClassItem implements Serializable {
        public boolean selected;
        public String avatarUrl;
        public String name;
        public long id;

        public ClassItem(String url, String name, long classId, boolean isSelected) {
            this.selected = isSelected;
            this.avatarUrl = url;
            this.name = name;
            this.id = classId;
        }

        /**
         * Two items are equal when their ids match, whatever their name, avatar or selected flag;
         * contains and remove in the selection paths depend on this.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            return id == ((ClassItem) obj).id;
        }
    }
}
