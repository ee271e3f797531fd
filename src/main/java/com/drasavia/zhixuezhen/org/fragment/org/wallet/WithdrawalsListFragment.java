/*
 * Shows the withdrawal history as a paged list with pull-to-refresh and load-more. Every request
 * sends the page number with endTime. endTime starts as the current time in seconds and is then
 * replaced by each response, and a refresh resets both the page and endTime. bindPage adopts the
 * page, the page total and endTime from the server, replacing the list on page 1 and appending
 * otherwise. A failed later page rolls the counter back so load-more can retry. Tapping a row
 * opens the detail page.
 */
package com.drasavia.zhixuezhen.org.fragment.org.wallet;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import bolts.Continuation;
import bolts.Task;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasavia.zhixuezhen.base.audio.DateUtil;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.ServiceLocator;
import com.drasavia.zhixuezhen.org.base.BaseFragment;
import com.drasavia.zhixuezhen.org.base.EmptyViews;
import com.drasavia.zhixuezhen.org.base.ShellActivity;
import com.drasavia.zhixuezhen.org.model.org.wallet.PickUpInfo;
import com.drasavia.zhixuezhen.org.model.org.wallet.WithdrawalsBean;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * 提现记录列表
 */
public class WithdrawalsListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private BaseQuickAdapter adapter;
    /**
     * Page numbers start at 1. pageTotal stays 0 until the first response arrives.
     */
    private int page = 1;
    private int pageTotal;
    /**
     * Seconds since the epoch, passed with every page request.
     */
    private int endTime = 0;
    private static final int REFRESH_DELAY_MS = 1000;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_all_order;
    }

    @Override
    public void onViewInflated(View view) {
        super.onViewInflated(view);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        recyclerView = view.findViewById(R.id.recycler_view);

        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = createAdapter();
        adapter.setEmptyView(createEmptyView());
        recyclerView.setAdapter(adapter);

        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setOnItemClickListener(this);

        endTime = currentTimeSeconds();

        loadPage(page);
    }


    @Override
    public void onRefresh() {
        page = 1;

        endTime = currentTimeSeconds();

        // After the delay, refreshing stops right after the load is issued, and load-more is
        // turned back on in case the last page had disabled it.
        runDelayedIfAlive(REFRESH_DELAY_MS, new Runnable() {
            @Override
            public void run() {

                loadPage(page);

                swipeRefreshLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {

        // Incremented before the check. Example: with pageTotal 3 and page 3, page becomes 4, and
        // load-more is disabled. Before the first response, pageTotal is 0, so any request stops
        // here.
        page++;
        if (page > pageTotal) {
            adapter.setEnableLoadMore(false);
            return;
        }
        runDelayedIfAlive(REFRESH_DELAY_MS, new Runnable() {
            @Override
            public void run() {
                loadPage(page);
            }
        });
    }

    private void loadPage(final int pageNumber) {
        Task.callInBackground(new Callable<WithdrawalsBean>() {
            @Override
            public WithdrawalsBean call() throws Exception {
                WithdrawalsBean orderListPage = ServiceLocator.createApiFactory().getWithdrawals(pageNumber,endTime);
                return orderListPage;
            }
        }).continueWith(new Continuation<WithdrawalsBean, Object>() {
            @Override
            public Object then(Task<WithdrawalsBean> task) throws Exception {

                if (task.isFaulted()) {
                    handleError(task.getError());
                    // Only later pages roll back, and only when no refresh has changed page
                    // meanwhile. Example: page 3 fails, so page returns to 2 and loadMoreFail lets
                    // the user retry.
                    if (pageNumber > 1) {
                        if (page == pageNumber) {
                            page = pageNumber - 1;
                        }
                        adapter.loadMoreFail();
                    }
                } else {
                    bindPage(task.getResult());
                }

                return null;
            }

        }, Task.UI_THREAD_EXECUTOR, newCancellableTask());
    }

    private void bindPage(WithdrawalsBean withdrawalsBean) {
        // The server's page number, page total and endTime replace the local values, so the next
        // request uses the returned endTime.
        page = withdrawalsBean.getPage();
        pageTotal = withdrawalsBean.getPageTotal();

        endTime = withdrawalsBean.getEndTime();
        List<PickUpInfo> list = withdrawalsBean.getPageList();

        if (page == 1) {
            adapter.setNewData(list);
        } else {
            adapter.addData(list);
        }

        // An empty page ends load-more. Any rows mark this load as complete.
        if (list == null || list.isEmpty()) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }

        swipeRefreshLayout.setRefreshing(false);
    }

    private BaseQuickAdapter<PickUpInfo, BaseViewHolder> createAdapter() {

        BaseQuickAdapter<PickUpInfo, BaseViewHolder> adapter = new BaseQuickAdapter<PickUpInfo, BaseViewHolder>(R.layout.item_withdrawals_list) {

            @Override
            protected void convert(BaseViewHolder helper, PickUpInfo item) {
                helper.setText(R.id.tv_pickup, item.getPickup());
                helper.setText(R.id.tv_time, item.getCreateTime());
                helper.setText(R.id.tv_state, item.getState());
            }
        };

        return adapter;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The row's detail object becomes the arguments of PickUpDetailFragment.
        PickUpInfo pickUpInfo = (PickUpInfo) adapter.getItem(position);
        ShellActivity.startShell(getString(R.string.wallet_withdrawals_detail), PickUpDetailFragment.class, getActivity(),
                PickUpDetailFragment.createArguments(pickUpInfo.getOrgPickUpDetail()));
    }

    private View createEmptyView() {
        View view = EmptyViews.createEmptyViewWithImage(getActivity(), R.drawable.bg_empty_activities, R.string.org_pager_empty_str);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    private int currentTimeSeconds() {
        // Milliseconds from DateUtil divided by 1000 and narrowed to int.
        return (int) (DateUtil.nowMillis() / 1000);
    }
}
