/*
 * Shows the details of one withdrawal record that arrives as a serialized PickUpDetail argument. A
 * caller builds the arguments with createArguments. onViewInflated reads the bean back, finds the
 * views and attaches a key-value list adapter. It then fills in the amounts, state, error block,
 * extra info rows, avatar and nickname. Nothing is fetched here: the screen renders only what the
 * argument bean holds.
 */
package com.drasavia.zhixuezhen.org.fragment.org.wallet;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.base.BaseFragment;
import com.drasavia.zhixuezhen.org.model.org.KeyValueBean;
import com.drasavia.zhixuezhen.org.model.org.wallet.PickUpDetail;
import com.drasavia.zhixuezhen.org.util.StringUtil;
import com.drasavia.zhixuezhen.org.image.loader.AvatarLoader;

/**
 * 提现详情
 */
public class PickUpDetailFragment extends BaseFragment {
    /**
     * Bundle key shared by createArguments and onViewInflated; both must use the same key for the
     * bean to round-trip.
     */
    private static final String EXTRA_PICKUP_BEAN = "extra_org_pickup_bean";
    private TextView tvPickup, tvCommission, tvPayments, tvPickState, tvUserName, tvErrorDesc;
    private ImageView ivProductImg;
    private LinearLayout llError;
    private RecyclerView recyclerView;
    private BaseQuickAdapter infoAdapter;
    private PickUpDetail pickUpDetail;

    /**
     * Stores the bean under EXTRA_PICKUP_BEAN as a Serializable; a null bean is stored as well,
     * and bindData then returns without filling any view.
     */
    public static Bundle createArguments(PickUpDetail bean) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_PICKUP_BEAN, bean);
        return args;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_withdwawals_detail;
    }

    @Override
    public void onViewInflated(View rootView) {
        super.onViewInflated(rootView);
        // The bean must be read and the views and adapter set up before bindData, which
        // dereferences all of them.
        pickUpDetail = (PickUpDetail) getArguments().getSerializable(EXTRA_PICKUP_BEAN);
        initViews(rootView);
        bindData();
    }

    private void initViews(View view) {
        tvPickup = (TextView) view.findViewById(R.id.tv_pickup);
        tvCommission = (TextView) view.findViewById(R.id.tv_commission);
        tvPayments = (TextView) view.findViewById(R.id.tv_payments);
        tvPickState = (TextView) view.findViewById(R.id.tv_pick_state);
        ivProductImg = (ImageView) view.findViewById(R.id.iv_product_img);
        tvUserName = (TextView) view.findViewById(R.id.tv_user_name);
        llError = (LinearLayout) view.findViewById(R.id.ll_error);
        tvErrorDesc = (TextView) view.findViewById(R.id.tv_error_desc);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Vertical, non-reversed list that holds the extra info rows.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        infoAdapter = createInfoAdapter();
        recyclerView.setAdapter(infoAdapter);
    }

    private void bindData() {
        if (pickUpDetail == null) {
            return;
        }
        tvPickup.setText( pickUpDetail.getPickup());
        // The commission is shown as a deduction by prefixing a minus sign, e.g. a commission of
        // 2.00 is displayed as -2.00.
        tvCommission.setText("-" + pickUpDetail.getCommission());
        tvPayments.setText(pickUpDetail.getPayments());
        tvPickState.setText(pickUpDetail.getState());

        // The error block and the red state text appear only when the detail carries a non-empty
        // description; otherwise llError keeps whatever visibility the layout gives it.
        if (!StringUtil.isEmpty(pickUpDetail.getDataDesc())) {
            llError.setVisibility(View.VISIBLE);
            tvErrorDesc.setText(pickUpDetail.getDataDesc());
            tvPickState.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.color_FF0000));
        }
        // Appends the extra key-value entries to the adapter, and bindKeyValue renders each entry
        // as one row.
        infoAdapter.addData(pickUpDetail.getExtraInfo());
        // The avatar size is the dim_50 dimension converted to pixels for the loader.
        int size = getResources().getDimensionPixelSize(R.dimen.dim_50);
        AvatarLoader.getInstance(getContext()).loadAvatarWithStyle(pickUpDetail.getUserPhoto(), pickUpDetail.getUserId(), size, AvatarLoader.HoloStyle.None).a(ivProductImg);
        tvUserName.setText(pickUpDetail.getNickname());
    }

    private BaseQuickAdapter<KeyValueBean, BaseViewHolder> createInfoAdapter() {
        return new BaseQuickAdapter<KeyValueBean, BaseViewHolder>(R.layout.item_pickup_info) {
            @Override
            protected void convert(BaseViewHolder helper, KeyValueBean item) {
                bindKeyValue(helper, item);
            }

            // Each KeyValueBean fills the tv_key and tv_value views of one item_pickup_info row.
            protected void bindKeyValue(BaseViewHolder helper, KeyValueBean item) {
                helper.setText(R.id.tv_key, item.getKey());
                helper.setText(R.id.tv_value, item.getValue());
            }
        };
    }
}
