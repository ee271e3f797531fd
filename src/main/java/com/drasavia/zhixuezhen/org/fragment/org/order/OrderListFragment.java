/*
 * Shows a paged, pull-to-refresh list of orders filtered by one state code taken from the
 * arguments. onRefresh resets to the first page and takes a fresh endTime, and onLoadMoreRequested
 * advances page. Both call loadOrders after a one-second delay. loadOrders fetches in the
 * background with page, endTime and orderState. On the UI thread, showOrders then takes page,
 * total pages and endTime from the response. Tapping a row opens OrderDetailFragment. Tapping the
 * tv_sms button sends an urge request and marks that row as urged.
 */
package com.drasavia.zhixuezhen.org.fragment.org.order;

import bolts.Continuation;
import bolts.Task;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.f.a.v;
import com.drasavia.zhixuezhen.base.audio.DateUtil;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.ServiceLocator;
import com.drasavia.zhixuezhen.org.base.BaseFragment;
import com.drasavia.zhixuezhen.org.base.EmptyViews;
import com.drasavia.zhixuezhen.org.base.ShellActivity;
import com.drasavia.zhixuezhen.org.model.org.OrderBean;
import com.drasavia.zhixuezhen.org.model.org.OrderPageList;
import com.drasavia.zhixuezhen.org.util.StringUtil;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * 订单列表
 */
public class OrderListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    //延迟加载时间
    private static final int REFRESH_DELAY_MS = 1000;
    /**
     * Argument key for the order-state filter that is passed on to getOrderByType.
     */
    private static final String EXTRA_ORDER_STATE = "order_state";
    private static final int TYPE_PENDING = 1;//待生效
    private static final int TYPE_ACTIVE = 2;//未过期
    private static final int TYPE_CLOSED = 3;//已过期
    /**
     * First page number. It is used to reset paging and to decide whether a response replaces the
     * list or is appended to it.
     */
    private static final int PAGE_FIRST = 1;//首页


    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Raw-typed, but it always holds OrderPageList items created by createAdapter.
     */
    private BaseQuickAdapter orderAdapter;
    // 状态，默认查询所有订单
    private int orderState = -1;
    // 结束时间
    private int endTime;
    // 总页数
    private int totalPages;

    //当前页码
    private int page = PAGE_FIRST;

    /**
     * The tab type is stored unchanged and later sent as the orderState filter. OrderStateFragment
     * passes codes such as -1, 3 and 0.
     */
    public static OrderListFragment newInstance(int tabType) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_ORDER_STATE, tabType);
        OrderListFragment fragment = new OrderListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewInflated(View view) {
        super.onViewInflated(view);
        // 状态
        orderState = getArguments().getInt(EXTRA_ORDER_STATE);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        refreshLayout.setOnRefreshListener(this);
        // Turns the spinner on at once, because the first load runs only after the one-second
        // delay in onRefresh.
        refreshLayout.setRefreshing(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        orderAdapter = createAdapter();
        // This view is shown whenever the adapter holds no rows.
        orderAdapter.setEmptyView(createEmptyView());
        recyclerView.setAdapter(orderAdapter);
        orderAdapter.setEnableLoadMore(true);//开启加载更多
        orderAdapter.setOnLoadMoreListener(this, recyclerView);//配置上拉加载更多监听器
        orderAdapter.setOnItemClickListener(this);//配置item点击事件监听器
        // item子控件的点击事件
        orderAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the tv_sms button is handled. A tap is dropped when
                // StringUtil.isFastDoubleClick reports true, which keeps a quick repeat from
                // sending a second urge request.
                if (view.getId() == R.id.tv_sms) {
                    if (StringUtil.isFastDoubleClick()) {
                        return;
                    }
                    OrderPageList orderPageList = (OrderPageList) adapter.getItem(position);
                    // The position is captured now, and expedite uses it later to update that same
                    // adapter row.
                    expedite(orderPageList.getOrderNum(), position);
                }
            }
        });

        //初始化变量(上次的的结束时间)
        endTime = currentTimeSeconds();
        // onRefresh sets endTime again itself, so the assignment just above only covers the time
        // before the first refresh.
        onRefresh();//执行下拉刷新
    }

    @Override
    public void onRefresh() {
        //关闭加载更多功能 false
        orderAdapter.setEnableLoadMore(false);
        // Resets paging so the delayed load asks for page 1 and showOrders replaces the list.
        page = PAGE_FIRST;
        // 获取当前的时间
        endTime = currentTimeSeconds();
        //1秒钟延迟
        runDelayedIfAlive(REFRESH_DELAY_MS, new Runnable() {
            @Override
            public void run() {
                //刷新第一页
                loadOrders(page);
                // loadOrders only starts an async task, so the spinner is hidden as soon as the
                // request is issued, not when it returns.
                refreshLayout.setRefreshing(false);
                //重新启动加载更多功能
                orderAdapter.setEnableLoadMore(true);
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // The page number is advanced before the request. If that request fails, the continuation
        // in loadOrders moves it back. For example, page goes from 2 to 3, the request fails, and
        // page returns to 2.
        page++;
        //1秒钟延迟
        runDelayedIfAlive(REFRESH_DELAY_MS, new Runnable() {
            @Override
            public void run() {
                loadOrders(page);
            }
        });
    }

    /**
     * pageNumber is fixed per call, but endTime and orderState are read from the fields when the
     * background call actually runs.
     */
    private void loadOrders(final int pageNumber) {

        Task.callInBackground(new Callable<OrderBean>() {
            @Override
            public OrderBean call() throws Exception {
                // Every page of one refresh is requested with the same endTime, until showOrders
                // replaces it with the value from the server.
                return ServiceLocator.createApiFactory().getOrderByType(pageNumber, endTime, orderState);
            }
        }).continueWith(new Continuation<OrderBean, Object>() {
            @Override
            public Object then(Task<OrderBean> task) throws Exception {
                if (task.isFaulted()) {
                    handleError(task.getError());
                    // A failed first page only reports the error. A failed later page also tells
                    // the adapter, so its load-more footer shows the failure.
                    if (pageNumber > PAGE_FIRST) {
                        // The page is only rolled back if no other load has changed it since this
                        // request started.
                        if (page == pageNumber) {
                            page = pageNumber - 1;
                        }
                        orderAdapter.loadMoreFail();
                    }
                } else {
                    OrderBean orderBean = task.getResult();
                    showOrders(orderBean);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR, newCancellableTask());
    }

    private void showOrders(OrderBean orderBean) {
        // The page number returned by the server, not the one requested, decides below whether
        // rows replace or extend the list.
        page = orderBean.getPage();
        totalPages = orderBean.getPageTotal();
        endTime = orderBean.getEndTime();
        List<OrderPageList> plist = orderBean.getPageList();
        if (page == PAGE_FIRST) {
            // After replacing the rows, fewer than 10 items detaches the load-more listener and 10
            // or more attaches it again. For example, a first page of 7 orders gets no pull-up
            // loading.
            orderAdapter.setNewData(plist);
            //条目少于10条时关闭加载更多
            if (orderAdapter.getItemCount() < 10)
                orderAdapter.setOnLoadMoreListener(null, recyclerView);
            else
                orderAdapter.setOnLoadMoreListener(this, recyclerView);
        } else {
            orderAdapter.addData(plist);
        }
        // A null or empty page tells the adapter there is no more data. Any rows mark only this
        // load as finished.
        if (plist == null || plist.isEmpty()) {
            orderAdapter.loadMoreEnd();
        } else {
            orderAdapter.loadMoreComplete();
        }
    }

    /**
     * 催单
     */
    private void expedite(final String orderNum, final int position) {
        // The loading indicator is dismissed in the continuation on both the success and the
        // failure path.
        showLoading();
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // The call's result is ignored, so success only means that no exception was
                // thrown.
                ServiceLocator.createApiFactory().urgeOrder(orderNum);
                return null;
            }
        }).continueWith(new Continuation<Void, Object>() {
            @Override
            public Object then(Task<Void> task) throws Exception {
                if (task.isFaulted()) {
                    handleError(task.getError());
                } else {
                    //设置该订单已经催单，没有为0，已经为1
                    ((OrderPageList) orderAdapter.getItem(position)).setHadExpediting(1);
                    // Rebinding just this row sends it through the hadExpediting == 1 branch of
                    // bindItem, which greys out and disables its button.
                    orderAdapter.notifyItemChanged(position);//刷新一个条目
                }
                dismissLoading();
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR, newCancellableTask());
    }

    /**
     * Builds the adapter over the item_order_list layout, where convert hands each order to
     * bindItem.
     */
    private BaseQuickAdapter<OrderPageList, BaseViewHolder> createAdapter() {
        return new BaseQuickAdapter<OrderPageList, BaseViewHolder>(R.layout.item_order_list) {
            @Override
            protected void convert(BaseViewHolder helper, OrderPageList item) {
                bindItem(helper, item);
            }

            protected void bindItem(BaseViewHolder holder, OrderPageList orderPageList) {
                //机构名
                holder.setText(R.id.tv_org_name, Html.fromHtml(orderPageList.getOrgName()));
                //催单文字显示
                TextView tv_sms = (TextView) holder.getView(R.id.tv_sms);
                //订单状态 未付款,可以进行催单，否则不行
                if (orderPageList.getIntOrderState() == 0) {
                    tv_sms.setVisibility(View.VISIBLE);
                    // The child click is registered only for state-0 rows, because every other row
                    // hides tv_sms.
                    holder.addOnClickListener(R.id.tv_sms);
                    //已经催过单的按钮改为灰色不可用
                    if (orderPageList.getHadExpediting() == 1) {
                        // Rows are recycled, so both branches set the text, colour, selected flag
                        // and enabled flag. That way a reused row never keeps the previous order's
                        // button state.
                        tv_sms.setText(OrderListFragment.this.getString(R.string.org_my_order_had_expediting));
                        tv_sms.setTextColor(ContextCompat.getColor(OrderListFragment.this.getContext(), R.color.color_A1A1AA));
                        tv_sms.setSelected(false);
                        tv_sms.setEnabled(false);
                    } else {
                        tv_sms.setText(OrderListFragment.this.getString(R.string.org_my_order_sms_expediting));
                        tv_sms.setTextColor(ContextCompat.getColor(OrderListFragment.this.getContext(), R.color.color_ff6a68));
                        tv_sms.setSelected(true);
                        tv_sms.setEnabled(true);
                    }

                } else {
                    tv_sms.setVisibility(View.GONE);
                }
                TextView tv_order_state = (TextView) holder.getView(R.id.tv_order_state);
                // Order states 3 and 0 use color_ff6a68, and every other state uses color_6B6B6F.
                if (orderPageList.getIntOrderState() == 3 || orderPageList.getIntOrderState() == 0) {
                    tv_order_state.setTextColor(ContextCompat.getColor(OrderListFragment.this.getContext(), R.color.color_ff6a68));
                } else {
                    tv_order_state.setTextColor(ContextCompat.getColor(OrderListFragment.this.getContext(), R.color.color_6B6B6F));
                }
                tv_order_state.setText(orderPageList.getOrderState());
                //商品标题
                holder.setText(R.id.tv_product_name, Html.fromHtml(orderPageList.getProductName()));
                //使用人
                holder.setText(R.id.tv_case_name, orderPageList.getCaseName() + " | " + orderPageList.getCaseAge() + " | " + orderPageList.getCasePhone());
                TextView tv_team_state = (TextView) holder.getView(R.id.tv_team_state);
                // The team-state colour is set only for the values 1, 3 and 2.
                if (orderPageList.getIntTeamState() == 1) {
                    tv_team_state.setTextColor(ContextCompat.getColor(OrderListFragment.this.getContext(), R.color.color_ffa42f));
                } else if (orderPageList.getIntTeamState() == 3) {
                    tv_team_state.setTextColor(ContextCompat.getColor(OrderListFragment.this.getContext(), R.color.color_ff6a68));
                } else if (orderPageList.getIntTeamState() == 2) {
                    tv_team_state.setTextColor(ContextCompat.getColor(OrderListFragment.this.getContext(), R.color.color_6B6B6F));
                }
                tv_team_state.setText(orderPageList.getTeamState());
                // orderType 1 hides the team-state label, and any other type shows it.
                if (orderPageList.getOrderType() == 1) {
                    tv_team_state.setVisibility(View.GONE);//隐藏团购状态
                } else {
                    tv_team_state.setVisibility(View.VISIBLE);
                }

                // The final and original costs both get the wallet_money_icon string as a prefix.
                holder.setText(R.id.tv_final_cost, OrderListFragment.this.getString(R.string.wallet_money_icon) + orderPageList.getFinalCost());
                // 产品原价格
                holder.setText(R.id.tv_original_cost, OrderListFragment.this.getString(R.string.wallet_money_icon) + orderPageList.getOriginalCost());
                // 产品图片
                ImageView productImage = (ImageView) holder.getView(R.id.iv_product_img);
                v.a(OrderListFragment.this.getActivity()).a(orderPageList.getProductLogo()).b(R.drawable.icon_default_head).a(productImage);

            }
        };
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The clicked order travels to OrderDetailFragment inside the Bundle from newInstance, and
        // the screen is titled with the order_detail string.
        OrderPageList item = (OrderPageList) adapter.getItem(position);
        ShellActivity.startShell(getString(R.string.order_detail), OrderDetailFragment.class, getActivity(), OrderDetailFragment.newInstance(item));
    }


    private View createEmptyView() {
        View view = EmptyViews.createEmptyViewWithImage(getActivity(), R.drawable.bg_empty_activities, R.string.org_pager_empty_str);
        // Sets the empty view to match the parent in both directions so it fills the list area.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /**
     * 获取当前的时间
     *
     * @return 当前时间（秒）
     */
    private int currentTimeSeconds() {
        // Integer division drops the millisecond part before the cast, so 12,345 ms gives 12
        // seconds.
        return (int) (DateUtil.nowMillis() / 1000);
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_all_order;
    }
}
