/*
 * addTo finds or creates the instance for a RecyclerView. That instance watches child attach
 * events and gives every item view one shared click listener, which turns the view into an adapter
 * position and calls OnItemClickListener. Until setOnItemClickListener is called, item views get
 * no click listener.
 */
package com.drasavia.zhixuezhen.thirdparty;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 为RecyclerView的每一项添加点击事件。同一个RecyclerView只会挂一个实例。
 */
public class ItemClickSupport {

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    /**
     * Keys are weak, so a RecyclerView that is no longer used leaves the map. The RecyclerView
     * keeps its instance alive through the attach listener, so the weak value stays set for as
     * long as the RecyclerView lives.
     */
    private static final Map<RecyclerView, WeakReference<ItemClickSupport>> ATTACHED = new WeakHashMap<>();

    private final RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onItemClickListener == null) {
                return;
            }
            // This works because the click listener is only ever set on the RecyclerView's direct
            // children.
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
            int position = holder.getAdapterPosition();
            // 项目正在移除或数据刚刷新时没有有效位置
            if (position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClicked(recyclerView, position, v);
            }
        }
    };

    private final RecyclerView.OnChildAttachStateChangeListener attachListener =
            new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {
                    if (onItemClickListener != null) {
                        // Setting a click listener also makes the view clickable and replaces any
                        // click listener the adapter set on the item's root view.
                        view.setOnClickListener(onClickListener);
                    }
                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                }
            };

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnChildAttachStateChangeListener(attachListener);
    }

    public static ItemClickSupport addTo(RecyclerView recyclerView) {
        WeakReference<ItemClickSupport> ref = ATTACHED.get(recyclerView);
        ItemClickSupport support = ref == null ? null : ref.get();
        if (support == null) {
            support = new ItemClickSupport(recyclerView);
            ATTACHED.put(recyclerView, new WeakReference<>(support));
        }
        return support;
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        // 已经显示的项目也要响应点击
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            recyclerView.getChildAt(i).setOnClickListener(onClickListener);
        }
        return this;
    }
}
