/*
 * Shows activities in a two-column grid with pull-to-refresh. Banners, the latest activities and
 * the full list are loaded in background tasks, and further pages are appended when the adapter
 * asks for more. refresh resets page under lock and runs loadData, whose chained steps fill an
 * ActivityListData that setupAdapter turns into a new adapter on the UI thread. loadMore fetches
 * page + 1 through requestActivities. Taps log an event and open links in WebContainerActivity.
 * Subclasses override loadData, requestActivities and shouldShowEmpty to narrow the list.
 */
package com.drasavia.zhixuezhen.org.fragment.org.center;

import android.content.Intent;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.drasavia.zhixuezhen.app.org.viewholder.Binder;
import com.drasavia.zhixuezhen.base.widget.ErrorView;
import com.drasavia.zhixuezhen.base.widget.MessageAlertDialog;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.ServiceLocator;
import com.drasavia.zhixuezhen.org.activity.WebContainerActivity;
import com.drasavia.zhixuezhen.org.base.BaseFragment;
import com.drasavia.zhixuezhen.org.base.EmptyViews;
import com.drasavia.zhixuezhen.org.fragment.org.ActivityListAdapter;
import com.drasavia.zhixuezhen.org.fragment.org.DeptBindDialog;
import com.drasavia.zhixuezhen.org.fragment.org.RenewalVipDialog;
import com.drasavia.zhixuezhen.org.logging.ConfigurableLogPoint;
import com.drasavia.zhixuezhen.org.logging.DeviceLogInfo;
import com.drasavia.zhixuezhen.org.model.HttpException;
import com.drasavia.zhixuezhen.org.model.JLBDepartmentBean;
import com.drasavia.zhixuezhen.org.model.org.Activities;
import com.drasavia.zhixuezhen.org.model.org.Banners;
import com.drasavia.zhixuezhen.org.model.org.OrgInfo;
import com.drasavia.zhixuezhen.org.model.org.RecruitTemplates;
import com.drasavia.zhixuezhen.org.util.StringUtil;
import com.drasavia.zhixuezhen.org.widget.JLBSwipeRefreshLayout;
import com.drasavia.zhixuezhen.org.widget.TryItFreeDialogHelper;
import com.drasavia.zhixuezhen.thirdparty.ItemClickSupport;

import java.util.concurrent.Callable;

import org.json.JSONException;

import bolts.Continuation;
import bolts.Task;

public class ActivityListFragment extends BaseFragment implements ActivityListAdapter.AdapterListener {


    /**
     * Builds the page for the tab with template id 0; the template is not handed to the instance,
     * which needs no arguments because the default loadData requests all activities.
     */
    public static BaseFragment createAllActivitiesFragment(RecruitTemplates.Template template) {
        return new ActivityListFragment();
    }

    private JLBSwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Replaced by every setupAdapter and nulled in onDestroyView, so the span lookup and
     * appendActivities check for null while the first load or a view rebuild is still pending.
     */
    protected ActivityListAdapter adapter;

    @Override
    public void onViewInflated(View view) {
        super.onViewInflated(view);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(createLayoutManager());
        refreshLayout = (JLBSwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView parent, int position, View v) {
                Binder binder = adapter.getItem(position);
                if (binder instanceof ActivityListAdapter.ActivityItem) {
                    Activities.Activity activity = ((ActivityListAdapter.ActivityItem) binder).activity;
                    new ConfigurableLogPoint(new DeviceLogInfo(getContext()))
                            .setModuleId(2005)
                            .setEventKey("2005.4")
                            .setSourceInfo(6, String.valueOf(activity.activityTemplate))
                            .logFragment(ActivityListFragment.this);
                    WebContainerActivity.start(getContext(), activity.activityLink);
                }
            }
        });
        // Loads page 1 as soon as the views exist, so every new view hierarchy starts from a fresh
        // list.
        refresh();
    }

    @Override
    public void onDestroyView() {
        // Drops view-bound state so the next onViewInflated starts over: emptyView belongs to the
        // old hierarchy and would otherwise never be re-added, page restarts at 1, and detaching
        // the observer stops the old adapter from calling updateEmptyView.
        super.onDestroyView();
        emptyView = null;
        page = 1;
        if (adapter != null) {
            adapter.unregisterAdapterDataObserver(dataObserver);
        }
        adapter = null;
    }

    @NonNull
    private RecyclerView.LayoutManager createLayoutManager() {
        // getSpanSize lets the adapter decide per row: span 2 fills the width and span 1 takes one
        // of the two columns. Before an adapter exists, every position spans both columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter != null) {
                    return adapter.getSpanSize(position);
                }
                return 2;
            }
        });
        return gridLayoutManager;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_all_templates;
    }



    @Override
    public void onActivityClick(Activities.Activity activity, ActivityListAdapter adapter) {
        new ConfigurableLogPoint(new DeviceLogInfo(getContext()))
                .setModuleId(2005)
                .setEventKey("2005.5")
                .setSourceInfo(6, String.valueOf(activity.activityTemplate))
                .logFragment(this);
        WebContainerActivity.start(getContext(), activity.activityLink);
    }

    @Override
    public void onCreateActivityClick(final Activities.Activity activity, ActivityListAdapter adapter) {
        new ConfigurableLogPoint(new DeviceLogInfo(getContext()))
                .setModuleId(2005)
                .setEventKey("2005.6")
                .setSourceInfo(6, String.valueOf(activity.activityTemplate))
                .logFragment(this);
        // The continuation runs on the UI thread and takes a token from newCancellableTask, so
        // Bolts skips it once that token is cancelled. Non-org accounts go to redirectUrl. Org
        // accounts reach handleCreateClick, which requests OrgInfo again with getOrgInfo(false).
        // In both cases the try-it-free helper then receives this response.
        Task.callInBackground(new Callable<OrgInfo>() {
            @Override
            public OrgInfo call() throws Exception {
                return ServiceLocator.createApiFactory().getOrgInfo();
            }
        }).continueWith(new Continuation<OrgInfo, Void>() {
            @Override
            public Void then(Task<OrgInfo> task) throws Exception {
                if (task.isFaulted()) {
                    onLoadError(task.getError());
                } else {
                    OrgInfo orgInfo = task.getResult();
                    if (orgInfo.isOrg) {
                        handleCreateClick(activity);
                    } else {
                        WebContainerActivity.start(getContext(),orgInfo.redirectUrl);
                    }
                    new TryItFreeDialogHelper(getContext()).showTryItFree(orgInfo);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR,newCancellableTask());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 210 && resultCode == -1) {
            JLBDepartmentBean departmentBean = data.getExtras().getParcelable("result_department_checked");
        }
    }

    @Override
    public void onBannerClick(Banners.Banner banner, ActivityListAdapter adapter) {
        new ConfigurableLogPoint(new DeviceLogInfo(getContext()))
                .setModuleId(2005)
                .setEventKey("2005.3")
                .logFragment(this);
        if (!StringUtil.isEmpty(banner.bannerLink)) {
            WebContainerActivity.start(getContext(), banner.bannerLink);
        }
    }

    @Override
    public void onLoadMore(ActivityListAdapter adapter) {
        // When the load-more row is bound the next page is loaded; the list is not reloaded from
        // page 1.
        loadMore();
    }

    @Override
    public void onLoadError(Exception e) {
        // Failures from every load path end here, so the pull-to-refresh spinner stops whichever
        // request failed.
        super.onLoadError(e);
        refreshLayout.setRefreshing(false);
    }

    /**
     * Number of the last page shown. For example, after refresh page is 1, loadMore requests page
     * 2, and a successful append sets page to 2. It is guarded by lock because requestActivities
     * reads it on a background thread while the UI thread writes it.
     */
    private int page = 1;
    private final Object lock = new Object();

    protected int getPage() {
        synchronized (lock) {
            return page;
        }
    }

    protected void refresh() {
        // The lock is released before loadData, so nothing waits on the network while holding it.
        synchronized (lock) {
            page = 1;
        }
        loadData();
    }

    protected void loadData() {
        // Three background steps run in order, each rebuilding ActivityListData with one more
        // piece: all activities, then latest, then banners. The middle steps have no executor and
        // continue on the thread that finished the step before.
        Task.callInBackground(new Callable<ActivityListData>() {
            @Override
            public ActivityListData call() throws Exception {
                return new ActivityListData(null, Activities.all(), null);
            }
        }, newCancellableTask()).continueWith(new Continuation<ActivityListData, ActivityListData>() {
            @Override
            public ActivityListData then(Task<ActivityListData> task) throws Exception {
                if (task.isFaulted()) {
                    // Rethrowing keeps the original exception as this step's error, so it passes
                    // through the remaining steps to onLoadError without starting the later
                    // requests.
                    throw task.getError();
                }
                return new ActivityListData(null, task.getResult().allActivities, Activities.latest());
            }
        }, newCancellableTask()).continueWith(new Continuation<ActivityListData, ActivityListData>() {
            @Override
            public ActivityListData then(Task<ActivityListData> task) throws Exception {
                if (task.isFaulted()) {
                    throw task.getError();
                }
                return new ActivityListData(Banners.get(), task.getResult().allActivities, task.getResult().latestActivities);
            }
        }, newCancellableTask()).continueWith(new Continuation<ActivityListData, Void>() {
            @Override
            public Void then(Task<ActivityListData> task) throws Exception {
                if (task.isFaulted()) {
                    onLoadError(task.getError());
                } else {
                    ActivityListData activityListData = task.getResult();
                    // setupAdapter takes latest before all, the reverse of the ActivityListData
                    // constructor.
                    setupAdapter(activityListData.banners, activityListData.latestActivities, activityListData.allActivities);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR, newCancellableTask());
    }

    @NonNull
    protected Activities requestActivities() throws JSONException, HttpException {
        return Activities.all(getPage() + 1);
    }

    private static class ActivityListData {
        public final Banners banners;
        public final Activities allActivities;
        public final Activities latestActivities;

        public ActivityListData(Banners banners, Activities allActivities, Activities latestActivities) {
            this.banners = banners;
            this.allActivities = allActivities;
            this.latestActivities = latestActivities;
        }
    }

    protected void showError(Exception e) {
        // The retry button reloads from page 1 rather than retrying the failed page.
        refreshLayout.setRefreshing(false);
        onLoadError(e);
        ErrorView.showFailed((ViewGroup) recyclerView.getParent(), new ErrorView.RetryListener() {
            @Override
            public void onRetry(ErrorView errorView) {
                refresh();
            }
        });
    }

    protected void appendActivities(Activities activities) {
        // page advances only after rows reach a live adapter; if the view was destroyed in the
        // meantime, page stays unchanged.
        if (adapter != null) {
            adapter.appendActivities(activities);
            synchronized (lock) {
                page++;
            }
        }
    }

    protected void setActivities(Activities activities) {
        setupAdapter(null, null, activities);
    }

    protected void setupAdapter(Banners banners, Activities latestActivities, Activities allActivities) {
        // A new adapter is built on each call, so the observer moves from the old adapter to the
        // new one to keep a single registration. The single-list constructor is used only when
        // banners and latest are both null; otherwise the sectioned one receives all three.
        // updateEmptyView runs at the end because registering an observer does not report the
        // existing items.
        refreshLayout.setRefreshing(false);
        if (adapter != null) {
            adapter.unregisterAdapterDataObserver(dataObserver);
        }
        if (banners == null && latestActivities == null) {
            adapter = new ActivityListAdapter(getContext(), allActivities);
        } else {
            adapter = new ActivityListAdapter(getContext(), banners, latestActivities, allActivities);
        }
        adapter.registerAdapterDataObserver(dataObserver);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        updateEmptyView();
    }

    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int i, int i1) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int i, int i1) {
            updateEmptyView();
        }
    };

    /**
     * Created on the first updateEmptyView and added to the RecyclerView's parent, which must be a
     * FrameLayout.
     */
    private View emptyView;

    protected boolean shouldShowEmpty(ActivityListAdapter adapter) {
        return false;
    }

    private void updateEmptyView() {
        // -1 is MATCH_PARENT in both directions, so the empty view covers the whole list area.
        FrameLayout parent = (FrameLayout) recyclerView.getParent();
        if (emptyView == null) {
            emptyView = EmptyViews.createEmptyViewWithImage(getContext(), R.drawable.bg_empty_activities, R.string.empty_activities);
            emptyView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            parent.addView(emptyView);
        }
        if (shouldShowEmpty(adapter)) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void loadMore() {
        // A failure goes through showError, so the user gets a retry view instead of a silent
        // stop.
        Task.callInBackground(new Callable<Activities>() {
            @Override
            public Activities call() throws Exception {
                // The half-second pause happens on the task before the request. requestActivities
                // reads page under lock, and the lock is not held over the request, so a refresh
                // on the UI thread never waits for it.
                SystemClock.sleep(500);
                return requestActivities();
            }
        }, newCancellableTask()).continueWith(new Continuation<Activities, Void>() {
            @Override
            public Void then(Task<Activities> task) throws Exception {
                if (task.isFaulted()) {
                    showError(task.getError());
                } else {
                    appendActivities(task.getResult());
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR, newCancellableTask());
    }

    private void handleCreateClick(final Activities.Activity activity) {
        Task.callInBackground(new Callable<OrgInfo>() {
            @Override
            public OrgInfo call() throws Exception {
                return ServiceLocator.createApiFactory().getOrgInfo(false);
            }
        }).continueWith(new Continuation<OrgInfo, Void>() {
            @Override
            public Void then(Task<OrgInfo> task) throws Exception {
                if (task.isFaulted()) {
                    onLoadError(task.getError());
                } else {
                    OrgInfo orgInfo = task.getResult();
                    // For non-VIP accounts, RenewalVipDialog shows orgMsg. VIP accounts with
                    // departments and a message get DeptBindDialog; without departments and with a
                    // message, they get a non-cancelable notice. Any VIP case with an empty orgMsg
                    // falls through to opening activityCreateLink.
                    if (orgInfo.isVip) {
                        if (orgInfo.getDeptCount() > 0) {
                            if (!StringUtil.isEmpty(orgInfo.orgMsg)) {
                                new DeptBindDialog(orgInfo.orgMsg).showBindDialog(getActivity());
                                return null;
                            }
                        } else if (!StringUtil.isEmpty(orgInfo.orgMsg)) {
                            new MessageAlertDialog(getActivity())
                                    .build2().setMessage(orgInfo.orgMsg).setCancelable(false)
                                    .setPositiveButton(getString(R.string.str_i_know), null).show();
                            return null;
                        }
                        WebContainerActivity.start(getContext(), activity.activityCreateLink);
                    } else {
                        new RenewalVipDialog(orgInfo.orgMsg).showDialog(getBaseActivity2());
                    }
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }
}
