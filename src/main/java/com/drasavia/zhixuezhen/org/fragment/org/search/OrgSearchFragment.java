/*
 * Drives a keyword search screen: a text field, a block of past keywords laid out by
 * FlowLayoutManager, and a two-column grid of activity results. Each server call runs as a Bolts
 * task in the background and hands its result to a continuation on the UI thread, which updates
 * views and adapters. Submitting a keyword or tapping a past one calls onRefresh, which resets
 * paging and starts searchFirstPage; showActivities then shows the results or, when there are
 * none, a guess-you-like list. Further pages come from loadNextPage, and pageLock lets a page
 * begun before a refresh be dropped.
 */
package com.drasavia.zhixuezhen.org.fragment.org.search;

import bolts.Continuation;
import bolts.Task;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drasavia.zhixuezhen.app.org.viewholder.Binder;
import com.drasavia.zhixuezhen.base.widget.ErrorView;
import com.drasavia.zhixuezhen.base.widget.MessageAlertDialog;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.activity.WebContainerActivity;
import com.drasavia.zhixuezhen.org.ServiceLocator;
import com.drasavia.zhixuezhen.org.base.BaseFragment;
import com.drasavia.zhixuezhen.org.fragment.org.ActivityListAdapter;
import com.drasavia.zhixuezhen.org.fragment.org.DeptBindDialog;
import com.drasavia.zhixuezhen.org.fragment.org.RenewalVipDialog;
import com.drasavia.zhixuezhen.org.model.HttpException;
import com.drasavia.zhixuezhen.org.model.org.Activities;
import com.drasavia.zhixuezhen.org.model.org.Banners;
import com.drasavia.zhixuezhen.org.model.org.HistoryKeyword;
import com.drasavia.zhixuezhen.org.model.org.OrgInfo;
import com.drasavia.zhixuezhen.org.util.StringUtil;
import com.drasavia.zhixuezhen.org.widget.TryItFreeDialogHelper;
import com.drasavia.zhixuezhen.thirdparty.ItemClickSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONException;

/**
 * 搜索活动页面
 */
public class OrgSearchFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ActivityListAdapter.AdapterListener {

    @BindView(R.id.edit_search)
    EditText mEdSearch;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.ll_history)
    LinearLayout mLlHistory;
    @BindView(R.id.tv_cancel)
    TextView mTvCancel;
    @BindView(R.id.recycler_view_history)
    RecyclerView mHistoryRecyclerView;
    @BindView(R.id.ll_input_search)
    LinearLayout mLlSearch;
    @BindView(R.id.iv_delete)
    ImageView mIvDelete;
    @BindView(R.id.ll_activity)
    LinearLayout mLlActivity;
    @BindView(R.id.recycler_view_like)
    RecyclerView mRecyclerView;

    protected ActivityListAdapter activitiesAdapter;

    /**
     * Passed to FlowLayoutManager.setMaxRows for the history list; that manager scrolls only while
     * its wrap count is at most this.
     */
    private static final int MAX_ROWS = 3;
    private HistoryKeywordAdapter historyAdapter;

    /**
     * Last page shown, starting at 1; requestNextPage asks for the page after it and
     * appendActivities advances it once that page is added.
     */
    private int pageIndex = 1;
    /**
     * Guards pageIndex and refreshCount. It is held only briefly, never for a whole request.
     */
    private final Object pageLock = new Object();
    /**
     * Counts calls to onRefresh(), so a next-page result started before a reset is not appended.
     */
    private int refreshCount = 0;

    /**
     * Set by showActivities before the list is built and passed into each new ActivityListAdapter.
     */
    private boolean showingGuess = false;/**是否显示猜你喜欢*/

    @Override
    public void onViewInflated(View view) {
        super.onViewInflated(view);
        // Views must be bound before the setup calls below, which use the bound fields.
        ButterKnife.bind(this, view);
        initRecyclerViews();
        bindListeners();
        loadHistory();
    }

    private void initRecyclerViews() {
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setMaxRows(MAX_ROWS);
        // Adds 5 dp between history items through ItemSpacingDecoration.
        mHistoryRecyclerView.addItemDecoration(new ItemSpacingDecoration(dpToPx(5)));
        mHistoryRecyclerView.setLayoutManager(flowLayoutManager);
        historyAdapter = new HistoryKeywordAdapter();
        mHistoryRecyclerView.setAdapter(historyAdapter);
        //猜你喜欢
        mRecyclerView.setLayoutManager(createLikeLayoutManager());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_org_search;
    }

    private void bindListeners() {
        mTvCancel.setOnClickListener(this);
        mIvDelete.setOnClickListener(this);
        mEdSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled; a blank keyword shows a toast and starts no
                // search. The listener returns false in every case.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (StringUtil.isEmpty(mEdSearch.getText().toString().trim())) {
                        showToast(getString(R.string.error_key_word));
                        return false;
                    }
                    onRefresh();
                    hideKeyboard();
                    // Dropping focusability takes focus from the field, so a later tap goes
                    // through the click listener below, which makes it focusable again and opens
                    // the keyboard.
                    mEdSearch.setFocusable(false);
                }
                return false;
            }
        });
        mEdSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including setText from a history tap; onSearchTextCleared
                // acts only when the field is empty.
                onSearchTextCleared();
            }
        });
        mEdSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus while history is hidden switches from results back to history and
                // reloads it.
                if (hasFocus && mLlHistory.getVisibility() == View.GONE) {
                    mLlActivity.setVisibility(View.GONE);
                    loadHistory();
                }
            }
        });
        mEdSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focusability is restored first because a view that is not focusable cannot take
                // focus.
                mEdSearch.setFocusable(true);
                mEdSearch.setFocusableInTouchMode(true);
                mEdSearch.requestFocus();
                mEdSearch.findFocus();
                InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mEdSearch, InputMethodManager.SHOW_FORCED);
            }
        });

        mRefreshLayout.setOnRefreshListener(this);
        // The spinner starts on. onRefresh() turns it off straight after starting the query, without
        // waiting for the result.
        mRefreshLayout.setRefreshing(true);
        ItemClickSupport.addTo(mRecyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // Only ActivityItem rows open a link here; other binder types in the adapter are
                // ignored.
                Binder binder = activitiesAdapter.getItem(position);
                if (binder instanceof ActivityListAdapter.ActivityItem) {
                    ActivityListAdapter.ActivityItem activityItem = (ActivityListAdapter.ActivityItem) binder;
                    onActivityClick(activityItem.activity, activitiesAdapter);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The delete icon clears stored history; cancel closes the keyboard and then the host
        // activity.
        if (id == R.id.iv_delete) {
            clearHistory();
        } else if (id == R.id.tv_cancel) {
            hideKeyboard();
            finishActivity();
        }
    }

    @Override
    public void onRefresh() {
        // Resetting pageIndex and bumping refreshCount together under the lock lets loadNextPage
        // tell that a reset came after it started.
        synchronized (pageLock) {
            pageIndex = 1;
            refreshCount++;
        }
        searchFirstPage();
        mRefreshLayout.setRefreshing(false);
    }

    private void loadHistory() {
        // The fetch runs in the background; the continuation runs on the UI thread, so it may
        // touch views.
        Task.callInBackground(new Callable<List<HistoryKeyword>>() {
            @Override
            public List<HistoryKeyword> call() throws Exception {
                return ServiceLocator.createApiFactory().getHistoryKeywords();
            }
        }).continueWith(new Continuation<List<HistoryKeyword>, Object>() {
            @Override
            public Object then(Task<List<HistoryKeyword>> task) throws Exception {
                if (task.isFaulted()) {
                    handleError(task.getError());
                } else {
                    List<HistoryKeyword> historyKeywords = task.getResult();
                    // The history block is shown only when at least one keyword comes back; the
                    // adapter is updated either way, even with an empty list.
                    if (historyKeywords.size() > 0) {
                        mLlHistory.setVisibility(View.VISIBLE);
                    }else {
                        mLlHistory.setVisibility(View.GONE);
                    }
                    historyAdapter.setKeywords(historyKeywords);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR, newCancellableTask());
    }

    private void clearHistory() {
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                ServiceLocator.createApiFactory().clearKeywordHistory();
                return null;
            }
        }).continueWith(new Continuation<Void, Object>() {
            @Override
            public Object then(Task<Void> task) throws Exception {
                if (task.isFaulted()) {
                    handleError(task.getError());
                } else {
                    // A successful clear reloads history so the block matches what the server now
                    // returns.
                    loadHistory();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR, newCancellableTask());
    }

    @Override
    public void onActivityClick(Activities.Activity item, ActivityListAdapter adapter) {
        WebContainerActivity.start(getContext(), item.activityLink);
    }

    @Override
    public void onCreateActivityClick(Activities.Activity item, ActivityListAdapter adapter) {
        // Organisation info decides which path the create request takes.
        Task.callInBackground(new Callable<OrgInfo>() {
            @Override
            public OrgInfo call() throws Exception {
                return ServiceLocator.createApiFactory().getOrgInfo();
            }
        }).continueWith(new Continuation<OrgInfo, Void>() {
            @Override
            public Void then(Task<OrgInfo> task) throws Exception {
                if (task.isFaulted()) {
                    handleError(task.getError());
                } else {
                    OrgInfo orgInfo = task.getResult();
                    // For an organisation with an orgMsg, a dept count above 0 shows
                    // DeptBindDialog and a count of 0 shows an alert; both return before the
                    // try-it-free check. Without orgMsg openActivity runs, so isOrg true,
                    // deptCount 2 and an empty orgMsg reach openActivity and then the helper
                    // below.
                    if (orgInfo.isOrg) {
                        if (orgInfo.getDeptCount() > 0) {
                            if (!StringUtil.isEmpty(orgInfo.orgMsg)) {
                                new DeptBindDialog(orgInfo.orgMsg).showBindDialog(getActivity());
                                return null;
                            }
                        } else {
                            if (!StringUtil.isEmpty(orgInfo.orgMsg)) {
                                new MessageAlertDialog(getActivity()).build2().setMessage(orgInfo.orgMsg).setCancelable(false).setPositiveButton(getString(R.string.str_i_know)
                                        , null).show();
                                return null;
                            }
                        }
                        openActivity(item);
                    } else {
                        // Non-organisations go to redirectUrl instead and still reach the
                        // try-it-free check below.
                        WebContainerActivity.start(getContext(), orgInfo.redirectUrl);
                    }
                    TryItFreeDialogHelper dialogHelper = new TryItFreeDialogHelper(getContext());
                    dialogHelper.showTryItFree(orgInfo);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR, newCancellableTask());
    }

    @Override
    public void onBannerClick(Banners.Banner banner, ActivityListAdapter adapter) {
        // A banner without a link does nothing when tapped.
        if (!StringUtil.isEmpty(banner.bannerLink)) {
            WebContainerActivity.start(getContext(), banner.bannerLink);
        }
    }

    @Override
    public void onLoadMore(ActivityListAdapter adapter) {
        loadNextPage();
    }

    @NonNull
    protected Activities requestNextPage() throws JSONException, HttpException {
        // Asks for the page after the current one: with pageIndex 1 this requests page 2.
        return Activities.queryTemplateListByKeyword(mEdSearch.getText().toString().trim(), getPageIndex() + 1);
    }

    protected void showError(Exception e) {
        // Used for next-page failures: it stops the spinner, reports the error and puts a retry
        // view in the list's parent, whose retry starts over from page 1 through onRefresh.
        mRefreshLayout.setRefreshing(false);
        handleError(e);
        ErrorView.showFailed((ViewGroup) mRecyclerView.getParent(), new ErrorView.RetryListener() {
            @Override
            public void onRetry(ErrorView errorView) {
                onRefresh();
            }
        });
    }

    protected void appendActivities(Activities activities) {
        // With no adapter the page is neither shown nor counted, so the next request uses the same
        // page number again.
        if (activitiesAdapter != null) {
            activitiesAdapter.appendActivities(activities);
            synchronized (pageLock) {
                pageIndex += 1;
            }
        }
    }

    protected int getPageIndex() {
        // Read under the lock because onRefresh and appendActivities change pageIndex under the
        // same lock.
        synchronized (pageLock) {
            return pageIndex;
        }
    }

    protected void searchFirstPage() {
        Task.callInBackground(new Callable<Activities>() {
            @Override
            public Activities call() throws Exception {
                // Runs right after onRefresh set pageIndex to 1, so this fetches the first page
                // for the trimmed keyword.
                return Activities.queryTemplateListByKeyword(mEdSearch.getText().toString().trim(), pageIndex);
            }

        }, newCancellableTask()).continueWith(new Continuation<Activities, Void>() {
            @Override
            public Void then(Task<Activities> task) throws Exception {
                if (task.isFaulted()) {
                    // A failed first search only reports the error; unlike loadNextPage it puts up
                    // no retry view.
                    handleError(task.getError());
                } else {
                    Activities activities = task.getResult();
                    showActivities(activities);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR, newCancellableTask());
    }

    protected void loadGuessYouLike() {
        Task.callInBackground(new Callable<Activities>() {
            @Override
            public Activities call() throws Exception {
                return Activities.guessYouLike();
            }
        }, newCancellableTask()).continueWith(new Continuation<Activities, Void>() {
            @Override
            public Void then(Task<Activities> task) throws Exception {
                if (task.isFaulted()) {
                    handleError(task.getError());
                } else {
                    Activities activities = task.getResult();
                    // For the guess list pull-to-refresh and nested scrolling are turned off;
                    // showActivities turns refresh back on when real results arrive.
                    mRefreshLayout.setEnabled(false);
                    mRecyclerView.setNestedScrollingEnabled(false);
                    showActivityList(activities);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR, newCancellableTask());
    }

    protected void showActivities(Activities activities) {
        mLlHistory.setVisibility(View.GONE);
        mLlActivity.setVisibility(View.VISIBLE);
        // Real results need both a positive totalCount and a non-empty list: totalCount 5 with an
        // empty list still falls back to guess-you-like.
        if (activities.totalCount > 0 && activities.getList().size() > 0) {//查询结果
            showingGuess = false;
            mRefreshLayout.setEnabled(true);
            showActivityList(activities);
        } else {//猜你喜欢
            showingGuess = true;
            // showingGuess is set first because showActivityList reads it when the guess results
            // arrive.
            loadGuessYouLike();
        }
    }

    private void showActivityList(Activities activities) {
        // A new adapter replaces the old one on every call, so earlier appended pages go away with
        // it; pageIndex is kept separately.
        activitiesAdapter = new ActivityListAdapter(getContext(), showingGuess, activities);
        activitiesAdapter.setListener(this);
        mRecyclerView.setAdapter(activitiesAdapter);
    }

    private RecyclerView.LayoutManager createLikeLayoutManager() {
        GridLayoutManager glm = new GridLayoutManager(getContext(), 2);
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Span size comes from the adapter for each position; before any adapter exists
                // every position takes both columns.
                if (activitiesAdapter != null) {
                    return activitiesAdapter.getSpanSize(position);
                }
                return 2;
            }
        });
        return glm;
    }

    private void loadNextPage() {
        final int generation;
        synchronized (pageLock) {
            // Captures the refresh generation at the start so the result can be checked against
            // refreshCount when it returns.
            generation = refreshCount;
        }
        Task.callInBackground(new Callable<Activities>() {
            @Override
            public Activities call() throws Exception {
                // Waits half a second on the background thread before requesting the page.
                SystemClock.sleep(500);
                return requestNextPage();
            }
        }, newCancellableTask()).continueWith(new Continuation<Activities, Void>() {
            @Override
            public Void then(Task<Activities> task) throws Exception {
                if (task.isFaulted()) {
                    // Failures go through showError, which offers a retry.
                    showError(task.getError());
                } else {
                    Activities activities = task.getResult();
                    synchronized (pageLock) {
                        // A refresh happened while this page was loading, so the page belongs to
                        // the earlier search and is dropped without advancing pageIndex.
                        if (generation != refreshCount) {
                            return null;
                        }
                    }
                    appendActivities(activities);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR, newCancellableTask());
    }

    private void openActivity(final Activities.Activity activity) {
        Task.callInBackground(new Callable<OrgInfo>() {
            @Override
            public OrgInfo call() throws Exception {
                // Fetches organisation info again to read VIP status.
                return ServiceLocator.createApiFactory().getOrgInfo(false);
            }
        }).continueWith(new Continuation<OrgInfo, Void>() {
            @Override
            public Void then(Task<OrgInfo> task) throws Exception {
                if (task.isFaulted()) {
                    handleError(task.getError());
                } else {
                    OrgInfo orgInfo = task.getResult();
                    // VIP members go to the activity's create link; others see a renewal dialog
                    // with orgMsg.
                    if (orgInfo.isVip) {
                        WebContainerActivity.start(getContext(), activity.activityCreateLink);
                    } else {
                        new RenewalVipDialog(orgInfo.orgMsg).showDialog(getBaseActivity2());
                    }
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private int dpToPx(float value) {
        // Converts density-independent pixels to whole pixels, truncating: 5 dp at density 2.0
        // gives 10.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void onSearchTextCleared() {
        // Only an empty field brings back the history view; any other text change does nothing
        // here.
        if (TextUtils.isEmpty(mEdSearch.getText().toString())) {
            mLlHistory.setVisibility(View.VISIBLE);
            mLlActivity.setVisibility(View.GONE);
            loadHistory();
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method reports itself active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(mEdSearch.getWindowToken(), 0);
        }
    }

    /**
     * Adapter for the past keywords shown in the flow layout; tapping one runs a search for it.
     */
    class HistoryKeywordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<HistoryKeyword> keywords = new ArrayList<>();

        public void setKeywords(List<HistoryKeyword> keywords) {
            // The given keywords are copied into the adapter's own list, so later adds or removals
            // on the caller's list do not reach it.
            this.keywords.clear();
            this.keywords.addAll(keywords);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with no parent, so the item has no layout params; RecyclerView then gives
            // it the wrap_content params from FlowLayoutManager.generateDefaultLayoutParams.
            View root = View.inflate(getContext(), R.layout.item_history_text, null);
            return new HistoryKeywordViewHolder(root);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The click listener keeps the position from bind time.
            final int pos = position;
            ((HistoryKeywordViewHolder) holder).keywordText.setText(keywords.get(pos).getKeyword());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The text is set before onRefresh() so the search reads the chosen keyword.
                    mEdSearch.setText(keywords.get(pos).getKeyword());
                    //触发搜索
                    onRefresh();
                    // Ends the same way as a search from the keyboard: keyboard closed and focus
                    // dropped.
                    hideKeyboard();
                    mEdSearch.setFocusable(false);
                }
            });
        }

        @Override
        public int getItemCount() {
            return keywords.size();
        }

        class HistoryKeywordViewHolder extends RecyclerView.ViewHolder {
            private TextView keywordText;

            public HistoryKeywordViewHolder(View v) {
                super(v);
                // The keyword text view has id flow_text in the inflated item.
                keywordText = v.findViewById(R.id.flow_text);
            }
        }
    }

}
