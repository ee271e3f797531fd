/*
 * Shows the details of one order that arrives as a serialized argument. newInstance only builds
 * the argument Bundle, and the caller pairs it with this class when opening the screen.
 * onViewInflated reads the order back, then initViews looks up the views and attaches the list
 * adapter, then bindData fills them. That order matters because bindData writes into those views
 * and the adapter. The order's extra info is read on a background thread, and its rows are
 * appended to the list on the UI thread.
 */
package com.drasavia.zhixuezhen.org.fragment.org.order;

import bolts.Continuation;
import bolts.Task;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.f.a.v;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.base.BaseFragment;
import com.drasavia.zhixuezhen.org.model.org.KeyValueBean;
import com.drasavia.zhixuezhen.org.model.org.OrderPageList;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * 订单详情
 */
public class OrderDetailFragment extends BaseFragment {

    /**
     * Key under which newInstance stores the order and onViewInflated reads it back, so both sides
     * must use this same constant.
     */
    private static final String EXTRA_ORG_ORDER_BEAN = "extra_org_order_bean";

    private TextView oldPrice;//原价
    private TextView finalCost;//应付金额
    private TextView finalCost2;//应付金额2
    private TextView orderState;//订单状态
    private TextView productName;//产品名 标题
    private TextView name;//学生名字
    private TextView age;//学生年龄
    private TextView phone;//电话
    private ImageView productImage;//产品图片
    private RecyclerView recyclerView;
    private BaseQuickAdapter adapter;

    /**
     * Set once in onViewInflated, before any binding, and every bind step reads from it.
     */
    private OrderPageList order;

    /**
     * @param orderBean 机构订单对象
     */
    public static Bundle newInstance(OrderPageList orderBean) {
        // Returns only the arguments, not a fragment instance. OrderListFragment.onItemClick
        // passes this Bundle to ShellActivity.startShell together with OrderDetailFragment.class.
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_ORG_ORDER_BEAN, orderBean);
        return args;
    }

    @Override
    public void onViewInflated(View view) {
        super.onViewInflated(view);
        // Must run before bindData, which dereferences order on every line.
        order = (OrderPageList) getArguments().getSerializable(EXTRA_ORG_ORDER_BEAN);
        initViews(view);
        // Runs after initViews because it writes into the views and adapter that initViews
        // assigns.
        bindData();
    }

    private void initViews(View view) {
        oldPrice = (TextView) view.findViewById(R.id.tv_old_price);
        // setFlags replaces all existing paint flags with exactly these two, giving
        // struck-through, anti-aliased text for the original price.
        oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//设置原价中间划线
        finalCost = (TextView) view.findViewById(R.id.tv_final_cost);
        finalCost2 = (TextView) view.findViewById(R.id.tv_final_cost2);
        orderState = (TextView) view.findViewById(R.id.tv_order_state);
        productName = (TextView) view.findViewById(R.id.tv_product_name);
        name = (TextView) view.findViewById(R.id.tv_name);
        age = (TextView) view.findViewById(R.id.tv_age);
        phone = (TextView) view.findViewById(R.id.tv_phone_num);
        productImage = (ImageView) view.findViewById(R.id.iv_product_img);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Vertical, non-reversed list that holds one row per extra-info entry.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void bindData() {
        // The same payable amount is shown in two places; only finalCost gets the state-dependent
        // colour below.
        finalCost.setText(order.getFinalCost());
        finalCost2.setText(order.getFinalCost());
        // The colour is chosen by comparing the order's state text with the org_my_order_refunded
        // string. A match uses color_ff6a68, and any other text uses color_ffa42f.
        if (order.getOrderState().equals(getString(R.string.org_my_order_refunded))) {
            finalCost.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ff6a68));
        } else {
            finalCost.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ffa42f));
        }
        orderState.setText(order.getOrderState());
        v.a(getActivity()).a(order.getProductLogo()).a(productImage);
        // The product name can carry HTML markup, so it is rendered through Html.fromHtml rather
        // than shown raw.
        productName.setText(Html.fromHtml(order.getProductName()));
        // Prefixes the wallet_money_icon string to the original cost, so the text becomes that
        // prefix followed directly by the cost with no space.
        oldPrice.setText(getString(R.string.wallet_money_icon) + order.getOriginalCost());
        name.setText(order.getCaseName());
        // Concatenating with an empty string turns the age into text, so setText takes the
        // CharSequence overload instead of one that would read a number as a resource id.
        age.setText("" + order.getCaseAge());
        phone.setText(order.getCasePhone());
        //订单的附加信息逐条展示
        Task.callInBackground(new Callable<List<KeyValueBean>>() {
            @Override
            public List<KeyValueBean> call() throws Exception {
                return order.getExtraInfo();
            }
        }).continueWith(new Continuation<List<KeyValueBean>, Object>() {
            @Override
            public Object then(Task<List<KeyValueBean>> task) throws Exception {
                adapter.addData(task.getResult());
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR, newCancellableTask());
    }

    /**
     * Builds an adapter over the item_order_detail_info layout, where convert hands each
     * KeyValueBean to bindItem.
     */
    private BaseQuickAdapter<KeyValueBean, BaseViewHolder> createAdapter() {
        return new BaseQuickAdapter<KeyValueBean, BaseViewHolder>(R.layout.item_order_detail_info) {
            @Override
            protected void convert(BaseViewHolder helper, KeyValueBean item) {
                bindItem(helper, item);
            }

            protected void bindItem(BaseViewHolder holder, KeyValueBean bean) {
                // Key and value are joined with no separator, so any label punctuation must
                // already be part of the key.
                holder.setText(R.id.tv_order_info, bean.getKey() + bean.getValue());

            }

        };
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_order_detail;
    }

}
