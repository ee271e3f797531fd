/*
 * Shows the VIP membership offer as one grid list and turns the chosen package into an order. The
 * privileges and packages are loaded in the background, and the result is turned into a flat list
 * of Binder items. VipItemAdapter shows those items on a three-column GridLayoutManager. Item
 * clicks move the single package selection. The submit button asks the server for an order number
 * for the selected package and opens OrderPayFragment. A successful payment result closes this
 * screen with RESULT_OK.
 */
package com.drasavia.zhixuezhen.org.fragment.org;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import bolts.Continuation;
import bolts.Task;

import com.drasavia.zhixuezhen.app.org.viewholder.Binder;
import com.drasavia.zhixuezhen.app.org.viewholder.BaseViewHolder2;
import com.drasavia.zhixuezhen.app.org.viewholder.DividerViewHolder;
import com.drasavia.zhixuezhen.app.org.viewholder.SubmitButtonViewHolder;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.ServiceLocator;
import com.drasavia.zhixuezhen.org.base.BaseActivity;
import com.drasavia.zhixuezhen.org.base.BaseFragment;
import com.drasavia.zhixuezhen.org.base.ShellActivity;
import com.drasavia.zhixuezhen.org.fragment.org.holder.HeaderHolder;
import com.drasavia.zhixuezhen.org.fragment.org.holder.QuestionsHolder;
import com.drasavia.zhixuezhen.org.fragment.org.holder.VipAgreementHolder;
import com.drasavia.zhixuezhen.org.fragment.org.holder.VipPackageHolder;
import com.drasavia.zhixuezhen.org.fragment.org.holder.VipPrivilegeHolder;
import com.drasavia.zhixuezhen.org.fragment.org.holder.VipPrivilegesHolder;
import com.drasavia.zhixuezhen.org.model.org.GetToBeVipBundle;
import com.drasavia.zhixuezhen.org.model.org.VipPackage;
import com.drasavia.zhixuezhen.org.model.org.VipPrivileges;
import com.drasavia.zhixuezhen.thirdparty.ItemClickSupport;

import org.cybelix.ClickCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public class GetToBeVipFragment extends BaseFragment {

    /**
     * View type ids returned by the Binder items. The adapter's createHolder and the grid's span
     * lookup both switch on them, so each value must stay distinct.
     */
    private static final int TYPE_TITLE = 1;
    private static final int TYPE_DIVIDER = 2;
    private static final int TYPE_PRIVILEGES = 3;
    private static final int TYPE_SERVICE = 4;
    private static final int TYPE_PACKAGE = 5;
    private static final int TYPE_ACTION = 6;
    private static final int TYPE_QUESTION = 7;
    private static final int TYPE_PRIVILEGE = 8;

    /**
     * Number of grid columns. It decides the span sizes, how many padding cells the package and
     * privilege rows need, and the package margins.
     */
    public static final int SPAN_COUNT = 3;
    private RecyclerView recyclerView;
    private VipItemAdapter adapter;
    /**
     * Request code for the order-confirmation screen, so onActivityResult can tell its result
     * apart from others.
     */
    private static final int REQUEST_CONFIRM_ORDER = 99;
    /**
     * The one package currently marked selected. buildItems sets it to the first package and item
     * clicks replace it; the submit flow reads its productId.
     */
    private PackageItem selectedItem;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_get_to_be_vip;
    }

    @Override
    public void onViewInflated(View root) {
        super.onViewInflated(root);
        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager layoutManager = createLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        // Only a real package cell changes the selection. Headers, buttons, padding cells, and a
        // click on the already selected package return early.
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView parent, int position, View v) {
                Binder item = adapter.getItem(position);
                if (!(item instanceof PackageItem)) {
                    return;
                }
                PackageItem packageItem = (PackageItem) item;
                if (packageItem.vipPackage == null) {
                    return;
                }
                if (selectedItem == item) {
                    return;
                }
                // Clear the old item's flag before marking the new one, so at most one package is
                // selected at a time.
                if (selectedItem != null) {
                    selectedItem.selected = false;
                }
                selectedItem = packageItem;
                selectedItem.selected = true;
                // Rebinds every row so both the old and the new cell redraw their selected state
                // and radio button.
                adapter.notifyDataSetChanged();
            }
        });
        // Starts the load once the RecyclerView and its click support are set up. The adapter is
        // only attached when the data arrives.
        loadVipBundle();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The order screen was opened with REQUEST_CONFIRM_ORDER. Only RESULT_OK closes this
        // screen; any other result leaves the user here to pick again.
        if (requestCode == REQUEST_CONFIRM_ORDER) {
            if (resultCode == Activity.RESULT_OK) {
                finishWithResult(Activity.RESULT_OK);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Builds a grid where package and single-privilege cells fill one column each and every other
     * item fills a whole row.
     */
    private RecyclerView.LayoutManager createLayoutManager() {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), SPAN_COUNT);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Before showBundle creates the adapter there are no items to look up, so a span
                // of 1 is returned.
                if (adapter != null) {
                    Binder item = adapter.getItem(position);
                    // Package and single-privilege cells take one of the SPAN_COUNT columns;
                    // every other row spans the full width.
                    int viewType = item.getViewType();
                    switch (viewType) {
                        case TYPE_PACKAGE:
                        case TYPE_PRIVILEGE:
                            return 1;
                    }
                    return SPAN_COUNT;
                } else {
                    return 1;
                }
            }
        });
        return layoutManager;
    }

    private void loadVipBundle() {
        // The API call runs on a background thread. The continuation then runs on the UI thread,
        // because showBundle and handleError touch views.
        Task.callInBackground(new Callable<GetToBeVipBundle>() {
            @Override
            public GetToBeVipBundle call() throws Exception {
                return ServiceLocator.createApiFactory().getToBeVipBundle();
            }
        }).continueWith(new Continuation<GetToBeVipBundle, Void>() {
            // The third continueWith argument is a bolts CancellationToken from
            // newCancellableTask(), so this UI step can be dropped once that token is cancelled.
            @Override
            public Void then(Task<GetToBeVipBundle> task) throws Exception {
                if (task.isFaulted()) {
                    handleError(task.getError());
                } else {
                    showBundle(task.getResult());
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR, newCancellableTask());
    }

    /**
     * A new adapter is created for every loaded bundle. The anonymous listener keeps the base
     * class's protocol and question handling and adds the submit flow.
     */
    private void showBundle(GetToBeVipBundle bundle) {
        ArrayList<Binder> pkgItems = buildItems(bundle);

        adapter = new VipItemAdapter(getContext(), pkgItems);
        adapter.setListener(new ProtocolActionListener(getBaseActivity2()) {
            @Override
            public void onSubmit(VipItemAdapter adapter) {

                // Uses the productId of the package selected at click time. The returned string is
                // treated as the order number for OrderPayFragment.
                Task.callInBackground(new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        return ServiceLocator.createApiFactory().fetchContent(selectedItem.vipPackage.productId);
                    }
                }).continueWith(new Continuation<String, Void>() {
                    @Override
                    public Void then(Task<String> task) throws Exception {
                        if (task.isFaulted()) {
                            handleError(task.getError());
                        } else {
                            confirmOrder(task.getResult());
                        }
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR, newCancellableTask());
            }
        });
        recyclerView.setAdapter(adapter);

    }

    /**
     * Opens OrderPayFragment in a ShellActivity with REQUEST_CONFIRM_ORDER, so its result comes
     * back to onActivityResult.
     */
    private void confirmOrder(String orderNum) {
        Bundle arguments = OrderPayFragment.newArguments(orderNum);
        ShellActivity.startShell(REQUEST_CONFIRM_ORDER, getString(R.string.confirm_order), OrderPayFragment.class, getBaseActivity2(), arguments);
    }

    /**
     * Builds the items in display order: privileges title, privilege items, divider, packages
     * title, package cells padded to full rows, then the submit button, a divider, questions and
     * the service agreement.
     */
    @NonNull
    private ArrayList<Binder> buildItems(GetToBeVipBundle bundle) {

        ArrayList<Binder> pkgItems = new ArrayList<>();
        pkgItems.add(new TitleItem(getString(R.string.label_vip_privilege)));
        Binder[] privilegeItems = buildPrivilegeItems(bundle);
        pkgItems.addAll(Arrays.asList(privilegeItems));
        pkgItems.add(new DividerItem());

        pkgItems.add(new TitleItem(getString(R.string.header_title_vip_package)));
        List<VipPackage> packages = bundle.packages;
        int count = packages.size();
        //添加会员套餐信息
        for (int i = 0; i < count; i++) {
            // The index i goes into PackageItem.position and drives the column-based margins. The
            // first package starts selected so submit always has a package when packages exist.
            PackageItem packageItem = new PackageItem(packages.get(i), i);
            if (i == 0) {
                packageItem.selected = true;
                selectedItem = packageItem;
            }
            pkgItems.add(packageItem);
        }
        // Pad the last grid row with empty cells
        int remainders = count % SPAN_COUNT;
        // Fills the last grid row with empty cells. For example, with 4 packages the remainder is
        // 1 and nullItemCount = (4/3+1)*3-4 = 2, giving two full rows of 3.
        if (remainders > 0) {
            int nullItemCount = (count / SPAN_COUNT + 1) * SPAN_COUNT - count;
            for (int i = 0; i < nullItemCount; i++) {
                // Padding cells carry a null package and continue the index numbering (count + i),
                // so margin and click logic treat them as later grid positions.
                pkgItems.add(new PackageItem(null, count + i));
            }
        }
        Binder[] extras = {new ActionItem(), new DividerItem(), new QuestionItem(), new ServiceItem()};
        pkgItems.addAll(Arrays.asList(extras));
        return pkgItems;
    }

    /**
     * Returns either one cell per privilege, padded to full grid rows, or a single full-width
     * PrivilegesItem. The choice depends on the device-model check.
     */
    @NonNull
    private Binder[] buildPrivilegeItems(GetToBeVipBundle bundle) {
        // On this device model every privilege gets its own grid cell
        if (isOppoDevice()) {
            VipPrivileges vipPrivileges = bundle.privileges;
            List<VipPrivileges.VipPrivilege> privileges = vipPrivileges.privileges;
            int count = privileges.size();
            List<Binder> array = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                PrivilegeItem item = new PrivilegeItem(privileges.get(i));
                array.add(item);
            }
            // Same padding rule as the packages: 7 privileges leave a remainder of 1, so
            // (7/3+1)*3-7 = 2 empty PrivilegeItems are added.
            int remainders = count % SPAN_COUNT;
            if (remainders > 0) {
                int nullItemCount = (count / SPAN_COUNT + 1) * SPAN_COUNT - count;
                for (int i = 0; i < nullItemCount; i++) {
                    array.add(new PrivilegeItem(null));
                }
            }
            Binder[] items = new Binder[array.size()];
            array.toArray(items);
            return items;
        } else {
            // On every other device all privileges go into one item of type TYPE_PRIVILEGES, which
            // spans the full width.
            return new Binder[]{
                    new PrivilegesItem(bundle.privileges)
            };
        }
    }

    /**
     * Compares Build.MODEL against one fixed model string, ignoring case.
     */
    private boolean isOppoDevice() {
        return "OPPO R9tm".equalsIgnoreCase(android.os.Build.MODEL);
    }

    /**
     * Each Binder pairs a view type with the holder class that createHolder builds for it. The
     * divider holder needs no data, so bind does nothing.
     */
    private static class DividerItem implements Binder<DividerViewHolder> {

        @Override
        public int getViewType() {
            return TYPE_DIVIDER;
        }

        @Override
        public void bind(DividerViewHolder itemViewHolder, int position) {

        }
    }

    private static class TitleItem implements Binder<HeaderHolder> {

        public final String title;

        public TitleItem(String title) {
            this.title = title;
        }

        @Override
        public int getViewType() {
            return TYPE_TITLE;
        }

        @Override
        public void bind(HeaderHolder headerHolder, int position) {
            headerHolder.bind(title, position);
        }
    }

    /**
     * One grid cell in the package row. The item also holds the selection state that item clicks
     * toggle.
     */
    private static class PackageItem implements Binder<VipPackageHolder> {
        /**
         * Null marks a padding cell. Such a cell is bound invisible and ignored by clicks.
         */
        private final VipPackage vipPackage;
        /**
         * Index among the package cells, not the adapter position. It decides the column (position
         * % SPAN_COUNT) and whether the cell sits in the first row.
         */
        private final int position;
        private boolean selected;

        public PackageItem(VipPackage vipPackage, int position) {
            this.vipPackage = vipPackage;
            this.position = position;
        }

        @Override
        public int getViewType() {
            return TYPE_PACKAGE;
        }

        /**
         * Holders are recycled, so every bind sets fresh layout params, selection, radio state and
         * visibility instead of relying on earlier state.
         */
        @Override
        public void bind(VipPackageHolder holder, int position) {
            if (vipPackage != null) {
                holder.bind(vipPackage, position);

                Context context = holder.context;
                int margin = context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin_middle);
                ViewGroup layout = holder.layout;
                // Horizontal margins give the outer columns the full margin at the screen edge and
                // half margins between cells. With SPAN_COUNT 3, column 0 gets left=margin,
                // right=margin/2; column 1 gets margin/2 on both sides; column 2 gets
                // left=margin/2, right=margin.
                FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                if (this.position % SPAN_COUNT == 0) {
                    lps.leftMargin = margin;
                    lps.rightMargin = margin / 2;
                } else {
                    if (this.position % SPAN_COUNT == SPAN_COUNT - 1) {
                        lps.rightMargin = margin;
                        lps.leftMargin = margin / 2;
                    } else {
                        lps.rightMargin = margin / 2;
                        lps.leftMargin = lps.rightMargin;
                    }
                }
                // Positions 0 to 2 form the first row, so only cells from the second row on get a
                // top margin to separate the rows.
                if (this.position > 2) {
                    lps.topMargin = margin;
                }
                layout.setLayoutParams(lps);
                layout.setSelected(selected);
                holder.radioButton.setChecked(selected);
                // Set back to VISIBLE because this holder may earlier have shown a padding cell
                // that was hidden.
                holder.layout.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the cell's space, so the grid row stays
                // aligned.
                holder.layout.setVisibility(View.INVISIBLE);
            }
        }
    }

    private static class ServiceItem implements Binder<VipAgreementHolder> {

        @Override
        public int getViewType() {
            return TYPE_SERVICE;
        }

        @Override
        public void bind(VipAgreementHolder vipAgreementHolder, int position) {

        }
    }

    private static class QuestionItem implements Binder<QuestionsHolder> {

        @Override
        public int getViewType() {
            return TYPE_QUESTION;
        }

        @Override
        public void bind(QuestionsHolder questionsHolder, int position) {

        }
    }

    /**
     * Binds the submit button with null data. Its click is routed through the callback given in
     * createHolder.
     */
    private static class ActionItem implements Binder<SubmitButtonViewHolder> {
        @Override
        public int getViewType() {
            return TYPE_ACTION;
        }

        @Override
        public void bind(SubmitButtonViewHolder itemViewHolder, int position) {
            itemViewHolder.bind(null, position);
        }

    }

    private static class PrivilegesItem implements Binder<VipPrivilegesHolder> {
        private final VipPrivileges privileges;

        public PrivilegesItem(VipPrivileges privileges) {
            this.privileges = privileges;
        }

        @Override
        public int getViewType() {
            return TYPE_PRIVILEGES;
        }

        @Override
        public void bind(VipPrivilegesHolder holder, int position) {
            holder.bind(privileges, position);
        }
    }

    /**
     * A single privilege cell for the per-privilege grid. A null privilege is a padding cell.
     */
    private static class PrivilegeItem implements Binder<VipPrivilegeHolder> {

        public final VipPrivileges.VipPrivilege privilege;

        public PrivilegeItem(VipPrivileges.VipPrivilege privilege) {
            this.privilege = privilege;
        }

        @Override
        public int getViewType() {
            return TYPE_PRIVILEGE;
        }

        @Override
        public void bind(VipPrivilegeHolder holder, int position) {
            if (privilege != null) {
                holder.bind(privilege, position);
            }
            // The white background is set even for padding cells, so empty cells match filled ones
            // in the row.
            holder.itemView.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * Generic adapter over Binder items. The view type comes from each item, and the item binds
     * itself into the holder made for that type.
     */
    private static class VipItemAdapter extends RecyclerView.Adapter {

        /**
         * Callbacks for the clickable rows: submit, the service agreement and the questions link.
         */
        public interface ItemActionListener {

            void onSubmit(VipItemAdapter adapter);

            void onProtocolClick(VipItemAdapter vipItemAdapter);

            void onQuestionClick(VipItemAdapter vipItemAdapter);
        }

        private final Context context;
        /**
         * The list of rows built by buildItems. Positions used by the span lookup and by clicks
         * index straight into it.
         */
        private List<Binder> items;
        private ItemActionListener listener;

        public VipItemAdapter(Context context, List<Binder> items) {
            this.context = context;
            this.items = items;
        }

        public void setListener(ItemActionListener listener) {
            this.listener = listener;
        }

        public Binder getItem(int position) {
            return items.get(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        /**
         * Builds the holder for a view type. Each case must match the holder type its Binder
         * expects, because bindItem passes the holder through a raw Binder without a check.
         */
        public BaseViewHolder2 createHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case TYPE_TITLE:
                    return new HeaderHolder(context);
                case TYPE_DIVIDER:
                    return new DividerViewHolder(context);
                case TYPE_PRIVILEGES:
                    // When the privileges holder reports a click, every row is rebound.
                    return new VipPrivilegesHolder(context, new ClickCallback<Void, Void>() {
                        @Override
                        public Void onClick(Void aVoid) {
                            notifyDataSetChanged();
                            return null;
                        }
                    });
                case TYPE_SERVICE:
                    // Forwards agreement clicks to the listener set in showBundle.
                    return new VipAgreementHolder(context, new ClickCallback<View, Void>() {
                        @Override
                        public Void onClick(View view) {
                            listener.onProtocolClick(VipItemAdapter.this);
                            return null;
                        }
                    });
                case TYPE_PACKAGE:
                    return new VipPackageHolder(context);
                case TYPE_ACTION:
                    return new SubmitButtonViewHolder(context, new ClickCallback<View, Void>() {
                        @Override
                        public Void onClick(View aVoid) {
                            // Submit reaches the fragment only if a listener was set.
                            if (listener != null) {
                                listener.onSubmit(VipItemAdapter.this);
                            }
                            return null;
                        }
                    });
                case TYPE_QUESTION:
                    // Forwards question clicks to the listener.
                    return new QuestionsHolder(context, new ClickCallback<View, Void>() {
                        @Override
                        public Void onClick(View view) {
                            listener.onQuestionClick(VipItemAdapter.this);
                            return null;
                        }
                    });
                case TYPE_PRIVILEGE:
                    return new VipPrivilegeHolder(context);
                default:
                    // Every value returned by getViewType() needs a case here. Any other value
                    // fails when the row is created.
                    throw new IllegalArgumentException("unknown view type " + viewType);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder x, int position) {
            // The cast holds because createHolder only returns BaseViewHolder2 subclasses.
            BaseViewHolder2 holder = (BaseViewHolder2) x;
            bindItem(holder, position);
        }

        /**
         * Asks the item for its type, which keeps grid spans, holder creation and binding in line
         * for each position.
         */
        @Override
        public int getItemViewType(int position) {
            return items.get(position).getViewType();
        }

        public void bindItem(BaseViewHolder2 x, int position) {
            Binder binder = items.get(position);
            binder.bind(x, position);
        }

        @Override
        public int getItemCount() {
            // A null list is shown as an empty list.
            return items == null ? 0 : items.size();
        }
    }

    /**
     * Handles the protocol and question links by opening a link with OrgLinkLoader for the given
     * key. Submit does nothing here; showBundle overrides it.
     */
    private static class ProtocolActionListener implements VipItemAdapter.ItemActionListener {
        public final BaseActivity activity;

        public ProtocolActionListener(BaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSubmit(VipItemAdapter adapter) {

        }

        @Override
        public void onProtocolClick(VipItemAdapter adapter) {
            // A new loader is made per click and given the key "protocol".
            OrgLinkLoader loader = new OrgLinkLoader();
            loader.fetchAndOpen(activity, "protocol");
        }

        @Override
        public void onQuestionClick(VipItemAdapter adapter) {
            // Same flow as the protocol link, with the key "question".
            OrgLinkLoader loader = new OrgLinkLoader();
            loader.fetchAndOpen(activity, "question");
        }
    }
}
