/*
 * Shows the organization's activities as a paged pull-to-refresh list in which the user ticks
 * activities to migrate and then moves on to the next step. A refresh goes back to page 1 with a
 * fresh time flag and clears the selection, then requests the page after a one-second delay.
 * Reaching the end of the list requests the next page in the same way. Each response replaces the
 * time flag and feeds the adapter. Taps and the select-all row change mCheckedList and each bean's
 * checked flag together. The chosen activities' tids are joined with commas and passed to
 * MigrationOrgSwitchFragment.
 */
package com.drasavia.zhixuezhen.org.fragment.migration;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasavia.zhixuezhen.base.audio.DateUtil;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.base.BaseFragment;
import com.drasavia.zhixuezhen.org.base.EmptyViews;
import com.drasavia.zhixuezhen.org.base.ShellActivity;
import com.drasavia.zhixuezhen.org.model.ResponseBean4Suc;
import com.drasavia.zhixuezhen.org.model.migration.ActivityBean;
import com.drasavia.zhixuezhen.org.model.migration.ActivityResultInfo;
import com.drasavia.zhixuezhen.org.net.JlbApi;
import com.drasavia.zhixuezhen.org.net.JsonCallback;
import com.drasavia.zhixuezhen.org.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * <P>
 * 数据迁移：分页列出活动并选择要迁移的活动
 * </P>
 */
public class MigrationDataFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * onActivityResult starts a refresh when the returned result code equals this value.
     */
    public static final int REQUEST_CODE = 0x65;
    @BindView(R.id.ll_select_all)
    LinearLayout mLlSelectAll;
    @BindView(R.id.rb_check_all)
    RadioButton mRbAllSelect;
    @BindView(R.id.tv_checked_num)
    TextView mTvCheckedNum;
    @BindView(R.id.tv_cases)
    TextView mTvCases;
    @BindView(R.id.tv_next_step)
    TextView mTvNextStep;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;

    /**
     * Values of ActivityBean.getState() that bindItem turns into state labels; any other value
     * shows the not-begun label.
     */
    private static final int STATE_NOT_BEGIN = 0;
    private static final int STATE_IN_PROGRESS = 1;
    private static final int STATE_FINISH = 2;

    /**
     * Delay in milliseconds before each page request from onRefresh and onLoadMoreRequested;
     * PAGE_SIZE is the item count sent with every request.
     */
    private static final int DELAY_MILLIS = 1000;
    private static final int PAGE_SIZE = 15;

    private BaseQuickAdapter mAdapter;
    /**
     * Holds only the list from the latest response, while the adapter's data holds every page
     * loaded so far.
     */
    private List<ActivityBean> mActivityList = new ArrayList<>();
    /**
     * Activities the user ticked, kept in step with each bean's checked flag, which bindItem reads
     * to draw the check mark.
     */
    private List<ActivityBean> mCheckedList = new ArrayList<>();
    /**
     * Position of the last tapped row, which bindItem draws as selected; -1 means no row has been
     * tapped yet.
     */
    private int mSelectedPosition = -1;
    /**
     * Mirrors the select-all radio button, so the next tap on the select-all row knows which way
     * to toggle.
     */
    private boolean mAllSelected = false;

    /**
     * Page being requested; onLoadMoreRequested raises it before the request, and the error branch
     * in loadPage steps it back.
     */
    private int mPageIndex = 1;
    //下一页的pageIndex
    private int mNextPage = 1;
    /**
     * Time flag sent with each page request: set to the current time in seconds on refresh, then
     * replaced by the value each response returns.
     */
    private int mFlagTime = 0;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_data;
    }

    @Override
    public void onViewInflated(View view) {
        super.onViewInflated(view);
        // Binding must happen before any view field is used below.
        ButterKnife.bind(this, view);
        mRefreshLayout.setOnRefreshListener(this);
        // Shows the spinner at once; the runnable posted by onRefresh clears it.
        mRefreshLayout.setRefreshing(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter is created before the onRefresh call at the end because onRefresh and
        // deselectAll both use mAdapter.
        mAdapter = createAdapter();
        mAdapter.setEmptyView(createEmptyView());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setEnableLoadMore(true);
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mAdapter.setOnItemClickListener(this);
        mLlSelectAll.setOnClickListener(this);
        mTvNextStep.setOnClickListener(this);

        // Starts the first load directly; the swipe layout has not triggered a refresh at this
        // point.
        onRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == REQUEST_CODE) {
            onRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_select_all:
                // A tap clears every selection when all rows are selected, and otherwise ticks
                // every loaded row.
                if (mAllSelected) {
                    mRbAllSelect.setChecked(false);
                    mAllSelected = false;
                    deselectAll();
                } else {
                    mRbAllSelect.setChecked(true);
                    mAllSelected = true;
                    selectAll();
                }
                break;
            case R.id.tv_next_step:
                // An empty selection does nothing. Commas go only between tids, so tids 11 and 12
                // give "11,12".
                if (mCheckedList.size() > 0) {
                    String tids = "";
                    for (int i = 0; i < mCheckedList.size(); i++) {
                        tids += mCheckedList.get(i).getTid();
                        if (i < mCheckedList.size() - 1) {
                            tids += ",";
                        }
                    }
                    ShellActivity.startShell(getString(R.string.migration_data), MigrationOrgSwitchFragment.class, getActivity(), MigrationOrgSwitchFragment.buildArguments(tids));
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Load-more stays off while page 1 reloads, so a scroll cannot ask for page 2 in the
        // middle of a refresh; the runnable turns it back on after issuing the request.
        mAdapter.setEnableLoadMore(false);
        mPageIndex = 1;
        // A fresh flag from the clock; later pages use the flag that each response returns.
        mFlagTime = currentFlagTime();
        // The old selection is cleared because page 1 replaces the list.
        deselectAll();
        runDelayedIfAlive(DELAY_MILLIS, new Runnable() {
            @Override
            public void run() {
                loadPage(mPageIndex);
                // The spinner stops once the request has been issued, not when its result arrives
                // through the callback.
                mRefreshLayout.setRefreshing(false);
                mAdapter.setEnableLoadMore(true);
            }
        });

    }

    @Override
    public void onLoadMoreRequested() {
        // The index is raised first so the request asks for the next page. If that request fails,
        // loadPage's callback lowers it again: a failed page 3 leaves mPageIndex at 2, and the
        // next load-more asks for page 3 again.
        mPageIndex++;
        runDelayedIfAlive(DELAY_MILLIS, new Runnable() {
            @Override
            public void run() {
                loadPage(mPageIndex);
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Membership in mCheckedList and the bean's flag toggle together; contains and remove rely
        // on ActivityBean equality.
        ActivityBean activityBean = (ActivityBean) adapter.getItem(position);
        if (mCheckedList.contains(activityBean)) {
            mCheckedList.remove(activityBean);
            activityBean.setChecked(false);
        } else {
            activityBean.setChecked(true);
            mCheckedList.add(activityBean);
        }
        mSelectedPosition = position;
        adapter.notifyItemChanged(mSelectedPosition);
        adapter.notifyItemChanged(position);
        // Updates the count and case totals first, then the select-all button and the next-step
        // enabled state.
        updateCheckedSummary();
        updateSelectAllState();
    }

    private void loadPage(int pageIndex) {
        // Requests one page of PAGE_SIZE items with the current time flag, passing this fragment
        // as the first argument.
        JlbApi.getInstance().getDataMigrationList(this, pageIndex, PAGE_SIZE, mFlagTime, new JsonCallback<ResponseBean4Suc<ActivityResultInfo>>() {
            @Override
            public void a(com.d.a.j.f<ResponseBean4Suc<ActivityResultInfo>> response) {
                // The page payload is the response body's rs field; failures are passed to
                // handleError.
                ActivityResultInfo resultInfo = response.e().rs;
                showResult(resultInfo);
            }

            @Override
            public void b(com.d.a.j.f<ResponseBean4Suc<ActivityResultInfo>> response) {
                super.b(response);
                handleError((Exception) response.f());
                // Only load-more pages roll back; a failed page 1 leaves mPageIndex at 1 and shows
                // no load-more failure.
                if (mPageIndex > 1) {
                    mPageIndex--;
                    mAdapter.loadMoreFail();
                }
            }
        });
    }

    private void showResult(ActivityResultInfo resultInfo) {
        // Both values from the response are kept, and mFlagTime goes into the next page request.
        mNextPage = resultInfo.getNextPage();
        mFlagTime = resultInfo.getFlagTime();
        mActivityList = resultInfo.getList();
        // Page 1 replaces the adapter data; later pages are appended.
        if (mPageIndex == 1) {
            mAdapter.setNewData(mActivityList);
            // When the adapter reports fewer than 10 items after page 1, the load-more listener is
            // removed so no further page is requested. Otherwise the listener is set again,
            // because an earlier refresh may have removed it.
            if (mAdapter.getItemCount() < 10) {
                mAdapter.setOnLoadMoreListener(null, mRecyclerView);
            } else {
                mAdapter.setOnLoadMoreListener(this, mRecyclerView);
            }
        } else if (mActivityList != null) {
            mAdapter.addData(mActivityList);
        }
        // Paging ends when the response list is null or empty or nextPage is 0; in any other case
        // the footer is reset for another page.
        if (mActivityList == null || mActivityList.isEmpty() || mNextPage == 0) {
            mAdapter.loadMoreEnd();
        } else {
            mAdapter.loadMoreComplete();
        }
        // Compares the checked count with all loaded rows again, so appending a non-empty page
        // after select-all makes the counts differ and unticks select-all.
        updateSelectAllState();
    }

    private BaseQuickAdapter<ActivityBean, BaseViewHolder> createAdapter() {
        return new BaseQuickAdapter<ActivityBean, BaseViewHolder>(R.layout.item_migration_data) {
            @Override
            protected void convert(BaseViewHolder helper, ActivityBean item) {
                bindItem(helper, item);
            }

            @Override
            public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return super.onCreateViewHolder(parent, viewType);
            }

            protected void bindItem(BaseViewHolder viewHolder, ActivityBean result) {
                // The layout position is compared with mSelectedPosition to set the row's selected
                // state.
                int adapterPosition = viewHolder.getLayoutPosition();

                viewHolder.itemView.setSelected(mSelectedPosition == adapterPosition);

                viewHolder.setText(R.id.tv_title, result.getTitle());
                viewHolder.setText(R.id.tv_content, result.getTheme());
                // updateTime is in seconds; the 1000L factor makes the multiplication long and
                // gives milliseconds, so 90 becomes 90,000.
                viewHolder.setText(R.id.tv_edit_time, DateUtil.formatDateOrEmpty(result.getUpdateTime() * 1000L, "yyyy-MM-dd HH:mm"));
                viewHolder.setText(R.id.tv_cases, result.getNums() + "");
                // Starts from the not-begun label, so an unknown state still shows text.
                String state = getString(R.string.migration_state_not_begin);
                if (result.getState() == STATE_NOT_BEGIN) {
                    state = getString(R.string.migration_state_not_begin);
                } else if (result.getState() == STATE_IN_PROGRESS) {
                    state = getString(R.string.migration_state_in_progress);
                } else if (result.getState() == STATE_FINISH) {
                    state = getString(R.string.migration_state_finish);
                }
                viewHolder.setText(R.id.tv_state, state);

                RadioButton stateView = (RadioButton) viewHolder.getView(R.id.iv_check_state);
                // The radio button is set both ways from the bean's flag, so a recycled view never
                // keeps another row's check.
                if (result.isChecked()) {
                    stateView.setChecked(true);
                } else {
                    stateView.setChecked(false);
                }

                final RoundImageView ivCover = (RoundImageView) viewHolder.getView(R.id.iv_activity_cover);
                // Loads the icon as a bitmap and shows the default cover if loading fails.
                Glide.with(getContext()).load(result.getIcon()).asBitmap().error(R.drawable.icon_default_cover)
                        .into(ivCover);
            }
        };
    }

    private View createEmptyView() {
        View view = EmptyViews.createEmptyViewWithImage(getActivity(), R.drawable.bg_pager_empty, R.string.pager_empty_str);
        // Makes the empty view fill the list area.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp);
        return view;
    }

    private int currentFlagTime() {
        // Current time in whole seconds: 12,345,678 ms gives 12,345.
        return (int) (DateUtil.nowMillis() / 1000);
    }

    /**
     * 全选
     */
    private void selectAll() {
        // Clearing first keeps repeated select-all taps from adding duplicates; only rows loaded
        // so far are selected.
        mCheckedList.clear();
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            ActivityBean activityBean = (ActivityBean) mAdapter.getData().get(i);
            activityBean.setChecked(true);
        }
        mCheckedList.addAll(mAdapter.getData());
        // Redraws every row so each one picks up its new checked flag.
        mAdapter.notifyDataSetChanged();
        updateCheckedSummary();
        // Next step is enabled only if at least one row was loaded.
        if (mCheckedList.size() > 0) {
            mTvNextStep.setEnabled(true);
        }
    }

    /**
     * 全不选
     */
    private void deselectAll() {
        // Unticks every loaded row and always disables next step.
        mCheckedList.clear();
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            ActivityBean activityBean = (ActivityBean) mAdapter.getData().get(i);
            activityBean.setChecked(false);
        }
        mAdapter.notifyDataSetChanged();
        updateCheckedSummary();
        mTvNextStep.setEnabled(false);
    }

    /**
     * 更新选中的数据
     */
    private void updateCheckedSummary() {
        // Shows how many activities are checked and the sum of their getNums: two activities with
        // 3 and 5 give "2" and "8".
        mTvCheckedNum.setText(mCheckedList.size() + "");
        int caseNum = 0;
        for (int i = 0; i < mCheckedList.size(); i++) {
            caseNum += mCheckedList.get(i).getNums();
        }
        mTvCases.setText(caseNum + "");
    }

    private void updateSelectAllState() {
        if (mCheckedList.size() > 0) {
            // Select-all counts as on only when every loaded row is checked: 15 of 15 turns it on,
            // 14 of 15 does not.
            if (mCheckedList.size() == mAdapter.getData().size()) {
                mRbAllSelect.setChecked(true);
                mAllSelected = true;
            } else {
                mRbAllSelect.setChecked(false);
                mAllSelected = false;
            }
            mTvNextStep.setEnabled(true);
        } else {
            mRbAllSelect.setChecked(false);
            mAllSelected = false;
            mTvNextStep.setEnabled(false);
        }
    }
}
