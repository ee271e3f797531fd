/*
 * Shows the VIP privileges as a horizontal strip whose item width depends on the strip's measured
 * width. A layout-change listener stores that width in lastWidth and, 100 ms later, calls the
 * callback with null. Bind creates the PrivilegesAdapter only once lastWidth is positive, so a
 * bind before the first layout shows nothing and depends on a later bind. Each item is a
 * VipPrivilegeHolder created with the computed width.
 */
package com.drasavia.zhixuezhen.org.fragment.org.holder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.drasavia.zhixuezhen.app.org.viewholder.BaseViewHolder2;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.model.org.VipPrivileges;
import org.cybelix.ClickCallback;

import java.util.List;

public class VipPrivilegesHolder extends BaseViewHolder2<VipPrivileges> {

    RecyclerView recyclerView;
    PrivilegesAdapter adapter;
    /**
     * -1 until the first layout; only a positive value lets bind build the adapter.
     */
    int lastWidth = -1;

    public VipPrivilegesHolder(Context context, final ClickCallback<Void, Void> callback) {
        super(context, R.layout.vh_vip_privileges);
        recyclerView = itemView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // remember the laid-out width and ask for a rebind shortly afterwards
        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Runs on every layout pass, even when the width is unchanged, and each run posts
                // its own delayed callback.
                lastWidth = right - left;
                VipPrivilegesHolder.this.recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callback.onClick(null);
                    }
                }, 100);
            }
        });
    }

    @Override
    public void bind(VipPrivileges item, int indexPosition) {
        // items are sized so that about 4.2 of them fit across the width
        if (adapter == null && lastWidth > 0) {
            // A 1080 px strip gives 1080 / 4.2 = 257.14, truncated to 257 px per item; both the
            // privileges list and the width are fixed by this first build.
            adapter = new PrivilegesAdapter(item.privileges, (int) (lastWidth / 4.2f));
        }

        // Before the adapter exists both sides are null, so nothing is set. Afterwards setAdapter
        // runs only when the adapter differs, so the strip is not reset on every bind.
        if (recyclerView.getAdapter() != adapter) {
            recyclerView.setAdapter(adapter);
        }
    }

    private static class PrivilegesAdapter extends RecyclerView.Adapter<VipPrivilegeHolder> {

        private final List<VipPrivileges.VipPrivilege> privileges;
        private final int itemWidth;

        public PrivilegesAdapter(List<VipPrivileges.VipPrivilege> privileges, int itemWidth) {
            this.privileges = privileges;
            this.itemWidth = itemWidth;
        }

        @Override
        public VipPrivilegeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createPrivilegeHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(VipPrivilegeHolder holder, int position) {
            bindPrivilegeHolder(holder, position);
        }

        public VipPrivilegeHolder createPrivilegeHolder(ViewGroup parent, int viewType) {
            // Passes the stored width, so every item goes through the two-argument constructor.
            return new VipPrivilegeHolder(parent.getContext(), itemWidth);
        }

        public void bindPrivilegeHolder(VipPrivilegeHolder holder, int position) {
            VipPrivileges.VipPrivilege privilege = privileges.get(position);
            holder.bind(privilege, position);
        }

        @Override
        public int getItemCount() {
            // A null privileges list counts as empty.
            return privileges == null ? 0 : privileges.size();
        }
    }
}
