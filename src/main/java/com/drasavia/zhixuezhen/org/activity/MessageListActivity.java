/*
 * Shows a paged message list for the user id from UserSession, with pull-to-refresh and load-more.
 * Setup configures the list and reads the user id, then initAdapter starts a first refresh. Both
 * refresh and load-more wait one second before calling loadMessages with the pageIndex field.
 * loadMessages also sends the flagTime saved from the previous response. Its a callback shows an
 * empty view, replaces the data on page 1 or appends it on later pages, while b reports the error
 * and may roll back pageIndex. Tapping a message opens a ShellActivity screen chosen by its
 * message type.
 */
package com.drasavia.zhixuezhen.org.activity;

import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.adapter.MessageListAdapter;
import com.drasavia.zhixuezhen.org.base.BaseActivity;
import com.drasavia.zhixuezhen.org.base.EmptyViews;
import com.drasavia.zhixuezhen.org.base.ShellActivity;
import com.drasavia.zhixuezhen.org.fragment.org.OrgEntranceFragment;
import com.drasavia.zhixuezhen.org.fragment.org.wallet.WalletFragment;
import com.drasavia.zhixuezhen.org.fragment.org.wallet.WithdrawalsListFragment;
import com.drasavia.zhixuezhen.org.helper.UserSession;
import com.drasavia.zhixuezhen.org.model.JLBMessageBean;
import com.drasavia.zhixuezhen.org.model.JLBMessageResource;
import com.drasavia.zhixuezhen.org.model.ResponseBean4Suc;
import com.drasavia.zhixuezhen.org.net.JlbApi;
import com.drasavia.zhixuezhen.org.net.JsonCallback;
import com.drasavia.zhixuezhen.org.widget.GridDividerDecoration;

import java.util.ArrayList;
import java.util.List;

public class MessageListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    /**
     * Holds the MessageListAdapter built in initAdapter; onRefresh uses it at once, so it must be
     * set before the first refresh.
     */
    private BaseQuickAdapter messageAdapter;
    /**
     * 1-based number of the page last requested: onRefresh resets it to 1, onLoadMoreRequested
     * raises it and a failed load-more lowers it again.
     */
    private int pageIndex = 1;
    /**
     * Taken from each non-empty response and sent with the next load-more; a refresh sends 0
     * instead.
     */
    private long flagTime;
    /**
     * Read once during setup and reused for every page request.
     */
    private long userId;

    @Override
    protected void onLayoutCreated(View contentView) {
        ButterKnife.bind(this);
        // Must run before initAdapter, whose refresh uses the userId and refreshLayout set up
        // here.
        loadAdAndEnter();
        initAdapter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        com.d.a.b_2.a().a(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_list;
    }

    @Override
    public void onRefresh() {
        // Load-more stays off during the one-second wait so a scroll cannot start a second
        // request, and is turned back on once the delayed task has sent page 1.
        messageAdapter.setEnableLoadMore(false);
        runDelayedIfAlive(1000L, new Runnable() {
            @Override
            public void run() {
                // Page 1 with flag 0 asks for the first page afresh; the spinner is stopped as
                // soon as the request is sent, not when it answers.
                pageIndex = 1;
                loadMessages(userId, pageIndex, 0L);
                refreshLayout.setRefreshing(false);
                messageAdapter.setEnableLoadMore(true);
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh is off while a next page is pending, so a pull cannot reset pageIndex
        // during the wait.
        refreshLayout.setEnabled(false);
        runDelayedIfAlive(1000L, new Runnable() {
            @Override
            public void run() {
                // Example: after page 1 the field becomes 2, and the request carries the flagTime
                // stored from page 1's response.
                pageIndex++;
                loadMessages(userId, pageIndex, flagTime);
                refreshLayout.setEnabled(true);
            }
        });
    }

    private void loadAdAndEnter() {
        setTitleText(getString(R.string.str_message_list));

        // The spinner shows at once, and the first onRefresh task turns it off.
        refreshLayout.setRefreshing(true);
        refreshLayout.setOnRefreshListener(this);

        // A one-column grid lays the rows out as a vertical list; the divider is the dim_0_5
        // dimension in pixels.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        int dimen = getResources().getDimensionPixelOffset(R.dimen.dim_0_5);
        GridDividerDecoration itemDecoration = new GridDividerDecoration(dimen, ContextCompat.getColor(this, R.color.color_line_ECECEC));
        recyclerView.addItemDecoration(itemDecoration);
        userId = UserSession.getInstance().getUid();
    }

    private void initAdapter() {
        messageAdapter = new MessageListAdapter(this);
        // Its work waits one second, so the adapter is attached and the load-more listener
        // registered before the first request goes out.
        onRefresh();
        recyclerView.setAdapter(messageAdapter);
        messageAdapter.setOnLoadMoreListener(this, recyclerView);

        messageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Type 1 opens OrgEntranceFragment with args built from an empty string and 2,
                // type 2 opens WalletFragment, and type 3 opens WithdrawalsListFragment; any other
                // type does nothing.
                int type = ((JLBMessageBean) adapter.getData().get(position)).getMessageType();
                if (type == 1) {
                    ShellActivity.startShell("", OrgEntranceFragment.class, MessageListActivity.this, OrgEntranceFragment.buildArgs("", 2));
                } else if (type == 2) {
                    ShellActivity.startShell(getString(R.string.wallet_real_name_authentication), WalletFragment.class, MessageListActivity.this);//wallet
                } else if (type == 3) {
                    ShellActivity.startShell(getString(R.string.withdrawals_list), WithdrawalsListFragment.class, MessageListActivity.this);
                }
            }
        });
    }

    private void loadMessages(long userId, int pageIndex, long flagTime) {
        // a fills the list from the rs payload of e(); b hands f() to handleError and compares the
        // pageIndex field with the page this call asked for.
        JlbApi.getInstance().getMessageList(this, userId, pageIndex, flagTime, new JsonCallback<ResponseBean4Suc<JLBMessageResource>>() {
            @Override
            public void a(com.d.a.j.f<ResponseBean4Suc<JLBMessageResource>> response) {
                JLBMessageResource messageResource = response.e().rs;
                List<JLBMessageBean> messageBeanList = messageResource.getList();
                // A null list is treated like an empty one.
                if (messageBeanList == null) {
                    messageBeanList = new ArrayList<>();
                }
                // Only an empty first page shows the empty view, and that case leaves flagTime and
                // paging untouched; an empty later page still updates flagTime and the load-more
                // state.
                if (messageBeanList.isEmpty() && (MessageListActivity.this.pageIndex == 1)) {
                    messageAdapter.setEmptyView(createEmptyView());
                } else {
                    boolean hasNextPage = messageResource.isHaveNextPage();
                    MessageListActivity.this.flagTime = messageResource.getFlagTime();

                    for (int i = 0; i < messageBeanList.size(); i++) {
                        JLBMessageBean messageBean = messageBeanList.get(i);
                        // Message type 1 gets item type 2; every other type gets item type 1.
                        if (messageBean.getMessageType() == 1) {
                            messageBean.setItemType(2);
                        } else {
                            messageBean.setItemType(1);
                        }
                    }

                    if (MessageListActivity.this.pageIndex == 1) {
                        messageAdapter.setNewData(messageBeanList);
                        // Example: a first page of 7 messages leaves fewer than 10 items, so the
                        // load-more listener is removed; 10 or more attaches it again.
                        if (messageAdapter.getItemCount() < 10) {
                            messageAdapter.setOnLoadMoreListener(null, recyclerView);
                        } else {
                            messageAdapter.setOnLoadMoreListener(MessageListActivity.this, recyclerView);
                        }
                    } else {
                        messageAdapter.addData(messageBeanList);
                    }

                    // loadMoreEnd marks the list finished; otherwise load-more is re-enabled and
                    // completed, so the next scroll to the end can ask for another page.
                    if (!hasNextPage) {
                        messageAdapter.loadMoreEnd();
                    } else {
                        messageAdapter.setEnableLoadMore(true);
                        messageAdapter.loadMoreComplete();
                    }
                }
            }

            @Override
            public void b(com.d.a.j.f<ResponseBean4Suc<JLBMessageResource>> response) {
                super.b(response);
                handleError((Exception) response.f());
                // Rolls back only a failed load-more whose page is still the current one. Example:
                // load-more raised pageIndex to 3 and page 3 failed, so the field drops to 2 and
                // the next attempt asks for 3 again; a failed page 1 changes nothing.
                if (pageIndex > 1 && MessageListActivity.this.pageIndex == pageIndex) {
                    MessageListActivity.this.pageIndex--;
                    messageAdapter.loadMoreFail();
                }
            }
        });
    }

    private View createEmptyView() {
        View empty = EmptyViews.createEmptyView(this, R.string.pager_empty_str);
        // -1 is MATCH_PARENT for both width and height, so the empty view fills the list area.
        empty.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        return empty;
    }
}
