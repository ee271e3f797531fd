/*
 * Runs the wallet screen: a swipe-refresh list of paged orders under a header that shows balances,
 * the verification or withdrawal state, withdrawal records and an empty-order hint. onViewInflated
 * builds the views and then starts two independent Bolts loads, one for wallet data and one for
 * order page 1, whose results showWalletData and showOrders apply on the UI thread. Refresh,
 * load-more and the order request share page and endTime, so each order page is queried with the
 * same end time. walletState comes from the wallet data and decides what a tap on the state button
 * does. A RefreshEvent bus subscription, held from onCreate to onDestroy, triggers the same
 * reloads.
 */
package com.drasavia.zhixuezhen.org.fragment.org.wallet;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasavia.zhixuezhen.base.AbsBaseActivity;
import com.drasavia.zhixuezhen.base.RxEventBus;
import com.drasavia.zhixuezhen.base.audio.DateUtil;
import com.drasavia.zhixuezhen.base.widget.MessageAlertDialog;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.ServiceLocator;
import com.drasavia.zhixuezhen.org.base.BaseFragment;
import com.drasavia.zhixuezhen.org.base.EmptyViews;
import com.drasavia.zhixuezhen.org.base.ShellActivity;
import com.drasavia.zhixuezhen.org.fragment.org.RefreshEvent;
import com.drasavia.zhixuezhen.org.fragment.org.order.OrderDetailFragment;
import com.drasavia.zhixuezhen.org.model.org.OrderBean;
import com.drasavia.zhixuezhen.org.model.org.OrderPageList;
import com.drasavia.zhixuezhen.org.model.org.wallet.PickUpInfo;
import com.drasavia.zhixuezhen.org.model.org.wallet.WalletBean;

import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 我的钱包
 */
public class WalletFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    //去实名认证
    private static final int STATE_1 = 1;
    //实名认证审核中
    private static final int STATE_2 = 2;
    //实名审核失败,重新认证
    private static final int STATE_3 = 3;
    //可提现
    private static final int STATE_4 = 4;
    //提现处理中
    private static final int STATE_5 = 5;
    //今日已提现
    private static final int STATE_6 = 6;
    /**
     * Delay in milliseconds before a pull-to-refresh or load-more request is started.
     */
    private static final int REFRESH_DELAY_MS = 1000;
    //页码
    private int page = 1;
    //实名审核的失败原因
    private String errorDesc = "";
    //钱包状态
    private int walletState = 0;
    //今日可提现额度
    private String enablePickup = "";
    //结束时间
    private int endTime = 0;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * orderAdapter drives the outer order list with the header attached; pickupAdapter drives the
     * withdrawal records nested inside that header.
     */
    private BaseQuickAdapter orderAdapter, pickupAdapter;
    /**
     * Kept so the bus subscription made in onCreate can be removed in onDestroy.
     */
    private Observable<RefreshEvent> refreshObservable;
    private TextView tvErrorDesc, tvWalletState, tvTotal, tvEnablePickup, tvWaiting, tvPickup, tvPickupDesc;
    private View headerView, lineView;
    private LinearLayout llEmptyView;
    private RecyclerView pickupRecyclerView;
    /**
     * Placed before and after each state label text in showWalletData.
     */
    private static final String PADDING = "　";
    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_wallet;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bus subscription is made once per fragment instance, before any view exists, and is
        // removed again in onDestroy.
        registerRefreshEvents();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerRefreshEvents by unsubscribing the same observable under the
        // RefreshEvent key.
        saveRefreshObservable();
    }

    @Override
    public void onTitleBarLeft(AbsBaseActivity activity, ViewGroup groupLeft) {
        // Adds a text button on the left of the title bar that opens WithdrawalsListFragment in a
        // ShellActivity.
        TextView textView = activity.getTitleBar().addTextButton(groupLeft, getString(R.string.withdrawals_list), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提现列表
                ShellActivity.startShell(getString(R.string.withdrawals_list), WithdrawalsListFragment.class, getActivity());
            }
        });
        textView.setTextColor(getResources().getColor(R.color.color_6B6B6F));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupTitleBar();
    }

    @Override
    public void onViewInflated(View rootView) {
        super.onViewInflated(rootView);
        // Views and adapters must exist before the listeners are bound and before either load
        // delivers results into them; both loads start side by side with page still 1.
        initViews(rootView);
        bindListeners();
        loadWalletData();
        loadOrders( page);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_wallet_state:
                // The tv_wallet_state button acts according to walletState. States 1 and 3 open
                // real-name authentication, 2 opens the audit screen, 4 opens withdrawal with the
                // current enablePickup amount, and 5 and 6 show a notice. Before wallet data
                // arrives walletState is 0, and 0 or any other value does nothing.
                if (walletState == STATE_1) {
                    //实名认证
                    ShellActivity.startShell(getString(R.string.wallet_real_name_authentication), RealNameAuthFragment.class, getActivity());
                } else if (walletState == STATE_2) {
                    //实名认证审核
                    ShellActivity.startShell(getString(R.string.wallet_real_name_authentication), RealNameAuditFragment.class, getActivity());
                } else if (walletState == STATE_3) {//实名审核失败
                    //实名认证
                    ShellActivity.startShell(getString(R.string.wallet_real_name_authentication), RealNameAuthFragment.class, getActivity());
                } else if (walletState == STATE_4) {
                    //提现
                    ShellActivity.startShell(getString(R.string.wallet_withdrawals), PickupTypeFragment.class, getActivity(), PickupTypeFragment.newInstance(enablePickup));
                } else if (walletState == STATE_5) {
                    //提现处理中提示
                    new MessageAlertDialog(getActivity())
                            .build2()
                            .setMessage(getString(R.string.wallet_tip_in_withdrawals))
                            .setNegativeButton(getResources().getString(R.string.got_it), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .setTitle(getResources().getString(R.string.reminder_title))
                            .show();
                } else if (walletState == STATE_6) {
                    //今日已提现提示
                    new MessageAlertDialog(getActivity())
                            .build2()
                            .setMessage(getString(R.string.wallet_tip_today_withdrawals_ok))
                            .setNegativeButton(getResources().getString(R.string.got_it), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .setTitle(getResources().getString(R.string.reminder_title))
                            .show();
                }
                break;
            // Shows the stored rejection reason errorDesc, with a button that restarts real-name
            // authentication; showWalletData makes this link visible only for state 3.
            case R.id.tv_error_desc:
                //实名审核失败提示
                new MessageAlertDialog(getActivity())
                        .build2()
                        .setMessage(errorDesc)
                        .setPositiveButton(getString(R.string.wallet_authentication_again), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ShellActivity.startShell(getString(R.string.wallet_real_name_authentication), RealNameAuthFragment.class, getActivity());
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .setTitle(getResources().getString(R.string.wallet_authentication_error))
                        .show();
                break;
            case R.id.tv_pickup_desc:
                //关于提现说明
                new WithdrawalsDescDialog(getContext()).show();
                break;
        }
    }

    @Override
    public void onRefresh() {
        //刷新
        page = 1;
        // Resets paging and anchors the order query to the current time in seconds, so the reload
        // requests page 1 with an endTime of now.
        endTime = currentTimeSeconds();
        // The reload runs after REFRESH_DELAY_MS through runDelayedIfAlive. The spinner is cleared
        // as soon as the requests start, not when their results arrive, and load-more is
        // re-enabled for the fresh list.
        runDelayedIfAlive(REFRESH_DELAY_MS, new Runnable() {
            @Override
            public void run() {
                loadWalletData();
                loadOrders( page);
                swipeRefreshLayout.setRefreshing(false);
                orderAdapter.setEnableLoadMore(true);
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // page is advanced before the request; if that request fails, loadOrders rolls it back so
        // the next load-more asks for the same page again.
        page++;
        runDelayedIfAlive(REFRESH_DELAY_MS, new Runnable() {
            @Override
            public void run() {
                // page is read when the delayed runnable runs, so the request uses whatever value
                // page holds at that moment.
                loadOrders( page);
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // orderAdapter holds OrderPageList items, so the cast matches what createOrderAdapter
        // binds; the order goes to OrderDetailFragment.newInstance.
        OrderPageList orderPageList = (OrderPageList) adapter.getItem(position);
        //订单详情
        ShellActivity.startShell(getString(R.string.order_detail), OrderDetailFragment.class, getActivity(), OrderDetailFragment.newInstance(orderPageList));
    }

    private void initViews(View rootView) {
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);

        // The header is inflated without a parent and handed to orderAdapter, so it scrolls as the
        // first row of the order list; all header views are looked up in it, not in rootView.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_my_wallet_main_header, null);
        tvErrorDesc = (TextView) headerView.findViewById(R.id.tv_error_desc);
        tvWalletState = (TextView) headerView.findViewById(R.id.tv_wallet_state);
        tvEnablePickup = (TextView) headerView.findViewById(R.id.tv_enable_pickup);
        tvWaiting = (TextView) headerView.findViewById(R.id.tv_waiting);
        tvPickup = (TextView) headerView.findViewById(R.id.tv_pickup);
        tvTotal = (TextView) headerView.findViewById(R.id.tv_total);
        llEmptyView = (LinearLayout) headerView.findViewById(R.id.ll_empty_view);
        tvPickupDesc = (TextView) headerView.findViewById(R.id.tv_pickup_desc);
        lineView = headerView.findViewById(R.id.view_line);

        //刷新
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        orderAdapter = createOrderAdapter();
        orderAdapter.addHeaderView(headerView);
        recyclerView.setAdapter(orderAdapter);
        orderAdapter.setEnableLoadMore(true);
        // Registers load-more on the order list; showOrders later removes or re-adds this listener
        // depending on the size of the first page.
        orderAdapter.setOnLoadMoreListener(this, recyclerView);
        orderAdapter.setOnItemClickListener(this);

        // The withdrawal records live in a second RecyclerView inside the header, which
        // showWalletData fills.
        pickupRecyclerView = (RecyclerView) headerView.findViewById(R.id.recycler_view_pickup);
        pickupRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        pickupAdapter = createPickupAdapter();
        pickupRecyclerView.setAdapter(pickupAdapter);
    }

    private void bindListeners() {
        tvWalletState.setOnClickListener(this);
        tvErrorDesc.setOnClickListener(this);
        tvPickupDesc.setOnClickListener(this);
    }

    private void loadWalletData() {
        // Fetches the wallet on a background thread. The continuation runs on the UI thread and is
        // tied to the token from newCancellableTask, which Bolts checks before running it.
        Task.callInBackground(new Callable<WalletBean>() {
            @Override
            public WalletBean call() throws Exception {
                return fetchWallet();
            }

            public WalletBean fetchWallet() throws Exception {
                return ServiceLocator.createApiFactory().getWallet();
            }
        }).continueWith(new Continuation<WalletBean, Object>() {
            @Override
            public Object then(Task<WalletBean> task) throws Exception {
                // A failed fetch leaves the current header untouched and passes the error to
                // handleError.
                if (task.isFaulted()) {
                    handleError(task.getError());
                } else {
                    showWalletData(task.getResult());
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR,newCancellableTask());
    }

    /**
     * pageNum is final, so the callable and the continuation both use the page this call was made
     * for, even if page changes in the meantime.
     */
    private void loadOrders( final int pageNum) {
        Task.callInBackground(new Callable<OrderBean>() {
            @Override
            public OrderBean call() throws Exception {
                return fetchOrders();
            }

            public OrderBean fetchOrders() throws Exception {
                // endTime is read when the callable runs: 0 for the first load, the refresh time
                // after onRefresh, and the server's value after any showOrders.
                return ServiceLocator.createApiFactory().getOrder(pageNum,endTime,-1);
            }
        }).continueWith(new Continuation<OrderBean, Object>() {
            @Override
            public Object then(Task<OrderBean> task) throws Exception {
                if (task.isFaulted()) {
                    handleError(task.getError());
                    // Only load-more failures are undone. page goes back by one unless a newer
                    // request has already changed it, and loadMoreFail lets the list footer retry.
                    // Example: page 2 is loaded, load-more sets page to 3, the call fails, and
                    // page returns to 2. A failing page 1 only reports the error.
                    if (pageNum > 1) {
                        if (page == pageNum) {
                            page = pageNum - 1;
                        }
                        orderAdapter.loadMoreFail();
                    }
                } else {
                    showOrders(task.getResult());
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR,newCancellableTask());
    }

    private void showWalletData(WalletBean walletBean) {
        // enablePickup is kept for the state 4 tap, which hands it to PickupTypeFragment.
        enablePickup = walletBean.getEnablepickup();
        tvEnablePickup.setText( enablePickup);
        walletState = walletBean.getState();
        // The error link is hidden first and shown again only for state 3, so it disappears once a
        // later load reports another state.
        tvErrorDesc.setVisibility(View.GONE);
        if (walletState == STATE_1) {
            tvWalletState.setText(PADDING + getString(R.string.wallet_real_name_authentication_after) + PADDING);
        } else if (walletState == STATE_2) {//审核中
            tvWalletState.setText(PADDING + getString(R.string.wallet_real_name_certification) + PADDING);
        } else if (walletState == STATE_3) {//审核失败
            tvWalletState.setText(PADDING + getString(R.string.wallet_authentication_again) + PADDING);
            tvErrorDesc.setVisibility(View.VISIBLE);
            // errorDesc is replaced only by a non-empty description, so an empty one keeps the
            // previous reason for the tv_error_desc dialog.
            if (!TextUtils.isEmpty(walletBean.getDatadesc())) {
                errorDesc = walletBean.getDatadesc();
            }
        } else if (walletState == STATE_4 || walletState == STATE_6) {
            tvWalletState.setText(PADDING + getString(R.string.wallet_withdrawals) + PADDING);
        } else if (walletState == STATE_5) {
            tvWalletState.setText(PADDING + getString(R.string.wallet_in_withdrawals) + PADDING);
        }
        tvWaiting.setText(walletBean.getWaiting());
        tvPickup.setText(walletBean.getPickup());
        tvTotal.setText(walletBean.getTotalincome());
        // The divider view_line is shown only when there is at least one withdrawal record.
        if (walletBean.getPickUpList().size() == 0) {
            lineView.setVisibility(View.GONE);
        } else {
            lineView.setVisibility(View.VISIBLE);
        }
        // setNewData replaces the records, so each wallet load shows just the latest list.
        pickupAdapter.setNewData(walletBean.getPickUpList());
    }

    private void showOrders(OrderBean orderBean) {
        // page and endTime come from the response, so the next load-more continues from the
        // server's page number with the same end time.
        page = orderBean.getPage();
        List<OrderPageList> pageList = orderBean.getPageList();
        endTime = orderBean.getEndTime();
        // Page 1 replaces the list and sets the empty hint; later pages are appended.
        if (page == 1) {
            if (pageList.size() > 0) {
                llEmptyView.setVisibility(View.GONE);
            } else {
                llEmptyView.setVisibility(View.VISIBLE);
            }
            orderAdapter.setNewData(pageList);
            //不足一页时不再加载更多
            if(orderAdapter.getItemCount()<10){
                orderAdapter.setOnLoadMoreListener(null, recyclerView);
            } else {
                orderAdapter.setOnLoadMoreListener(this, recyclerView);
            }
        } else {
            orderAdapter.addData(pageList);
        }
        // An empty page ends load-more; a non-empty page marks the current load-more as done so
        // another one can start.
        if (pageList == null || pageList.isEmpty()) {
            orderAdapter.loadMoreEnd();
        } else {
            orderAdapter.loadMoreComplete();
        }

    }
private BaseQuickAdapter<OrderPageList, BaseViewHolder> createOrderAdapter() {
    return new BaseQuickAdapter<OrderPageList, BaseViewHolder>(R.layout.item_pickup_list) {
        @Override
        protected void convert(BaseViewHolder helper, OrderPageList item) {
            bindOrderItem(helper, item);
        }
        protected void bindOrderItem(BaseViewHolder helper, OrderPageList item) {
            // item_pickup_list is shared with createPickupAdapter; order rows set tv_state and
            // view_line visible explicitly and use a fixed order label for tv_pick_state.
            helper.setVisible(R.id.tv_state,true);
            helper.setVisible(R.id.view_line,true);
            // createTime is in seconds; multiplying by 1000L does the math in long, so a value
            // like 1,700,000,000 becomes 1,700,000,000,000 ms without int overflow.
            helper.setText(R.id.tv_time_desc, DateUtil.formatDateOrEmpty(item.getCreateTime() * 1000L, "yyyy-MM-dd HH:mm"));
            helper.setText(R.id.tv_pick_state, getString(R.string.wallet_org_order));
            helper.setText(R.id.tv_pickup, item.getFinalCost());
            helper.setText(R.id.tv_state,  item.getOrderState());
        }
    };
}
    private BaseQuickAdapter<PickUpInfo, BaseViewHolder> createPickupAdapter() {
        return new BaseQuickAdapter<PickUpInfo, BaseViewHolder>(R.layout.item_pickup_list) {
            @Override
            protected void convert(BaseViewHolder helper, PickUpInfo item) {
                bindPickupItem(helper, item);
            }

            // item is final, so the listener set on each bind opens the detail of the record
            // currently bound to this recycled row.
            protected void bindPickupItem(BaseViewHolder helper, final PickUpInfo item) {
                helper.setText(R.id.tv_pick_state, item.getState());
                helper.setText(R.id.tv_pickup, item.getPickup());
                helper.setText(R.id.tv_time, item.getCreateTime());

                LinearLayout llInfo = (LinearLayout) helper.getView(R.id.ll_info);
                llInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //提现记录明细
                        ShellActivity.startShell(getString(R.string.wallet_withdrawals_detail), PickUpDetailFragment.class, getActivity(), PickUpDetailFragment.createArguments(item.getOrgPickUpDetail()));
                    }
                });
            }
        };
    }

    /**
     * Does nothing if registration never ran; otherwise unsubscribes the same observable under the
     * key that registerRefreshEvents used.
     */
    private void saveRefreshObservable() {
        if (refreshObservable == null) {
            return;
        }
        RxEventBus.getInstance().unsubscribe(RefreshEvent.class.getName(), refreshObservable);
    }

    private void registerRefreshEvents() {
        // Events are observed under the RefreshEvent class name and delivered on the main thread,
        // where the views may be touched.
        refreshObservable = RxEventBus.getInstance().observe(RefreshEvent.class.getName(), RefreshEvent.class);
        refreshObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                onRefreshEvent((RefreshEvent) o);
            }

            public void onRefreshEvent(RefreshEvent event) {
                // Only REFRESH_WALLET_DATA events act. They reload wallet data and order page 1
                // but leave page and endTime as they are until showOrders updates them from the
                // response.
                if (event.type == RefreshEvent.RefreshType.REFRESH_WALLET_DATA) {
                    //刷新钱包数据
                    loadWalletData();
                    loadOrders( 1);
                }
            }
        });
    }

    private View createEmptyView() {
        View emptyView = EmptyViews.createEmptyViewWithImage(getActivity(), R.drawable.bg_empty_activities, R.string.org_pager_empty_str);
        // The empty view fills the width with a fixed height of 200 pixels.
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
        return emptyView;
    }

    private int currentTimeSeconds() {
        // Milliseconds are divided by 1000 and narrowed to int, the unit that endTime uses, e.g.
        // 1,700,000,000,123 ms gives 1,700,000,000.
        return (int) (DateUtil.nowMillis() / 1000);
    }
}
