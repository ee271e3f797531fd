/*
 * Drops down a full-width list of organisations over a half-transparent backdrop, with pull to
 * refresh and exactly one checked entry. Data arrives from outside through setOrgList, which is
 * also the only place the refresh spinner stops. A refresh clears the list and, one second later,
 * publishes a REFRESH_PRINCIPAL_LIST event on RxEventBus. Clicking an organisation marks it as the
 * only checked one and reports it to the OrgSelectListener. An empty list shows a view that leads
 * to the organisation info screen.
 */
package com.drasavia.zhixuezhen.org.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.drasavia.zhixuezhen.base.RxEventBus;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.adapter.SwitchPopListAdapter;
import com.drasavia.zhixuezhen.org.base.EmptyViews;
import com.drasavia.zhixuezhen.org.base.EventMessage;
import com.drasavia.zhixuezhen.org.base.ShellActivity;
import com.drasavia.zhixuezhen.org.fragment.mine.OrgInfoFragment;
import com.drasavia.zhixuezhen.org.model.JLBOrgBean;

import java.util.List;

public class SwitchOrgPopupWindow extends PopupWindow implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private BaseQuickAdapter adapter;
    private Activity activity;
    /**
     * Set it before items can be clicked; while it is null, selections are not reported.
     */
    public OrgSelectListener listener;

    public void setListener(OrgSelectListener listener) {
        this.listener = listener;
    }

    public SwitchOrgPopupWindow(Activity activity) {
        this.activity = activity;
        LayoutInflater layoutInflater
                = (LayoutInflater) activity
                .getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.switch_popwindow, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Neither focusable nor closed by outside touches, so the window stays open until dismiss
        // is called.
        setFocusable(false);
        setOutsideTouchable(false);
        setClippingEnabled(true);
        update();
        //半透明黑色背景
        ColorDrawable dw = new ColorDrawable(0x7F000000);
        setBackgroundDrawable(dw);
        initView(view);
    }

    private void initView(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        refreshLayout.setOnRefreshListener(this);
        // The spinner runs from construction until setOrgList is first called.
        refreshLayout.setRefreshing(true);
        // A one-column grid gives a plain vertical list.
        GridLayoutManager lm = new GridLayoutManager(activity, 1);
        recyclerView.setLayoutManager(lm);
        int width = activity.getResources().getDimensionPixelOffset(R.dimen.dim_0_5);
        int padding = activity.getResources().getDimensionPixelOffset(R.dimen.dim_12);
        GridDividerDecoration gdd = new GridDividerDecoration(
                width,
                ContextCompat.getColor(activity, R.color.color_line_ECECEC),
                padding,
                padding
        );
        recyclerView.addItemDecoration(gdd);
        adapter = new SwitchPopListAdapter(activity, R.layout.item_switch_pop_list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<JLBOrgBean> data = adapter.getData();
                JLBOrgBean orgBean = (JLBOrgBean) adapter.getItem(position);
                String orgId = orgBean.getOrgId();
                // Tapping the organisation that is already checked only closes the window and
                // reports nothing.
                if (orgBean.isChecked()) {
                    dismiss();
                    return;
                } else {
                    // Entries whose orgId matches the clicked one are checked and all others are
                    // cleared.
                    for (JLBOrgBean bean : data) {
                        if (TextUtils.equals(orgId, bean.getOrgId())) {
                            bean.setChecked(true);
                        } else {
                            bean.setChecked(false);
                        }
                    }
                }
                // This path does not close the window.
                if (listener != null) {
                    listener.onSelected(orgBean);
                }
            }
        });
    }


    public void setOrgList(List<JLBOrgBean> list) {
        // A null or empty list sets the empty view instead of new data; either way the spinner
        // stops.
        if (list != null && list.size() != 0) {
            adapter.setNewData(list);
        } else {
            adapter.setEmptyView(createEmptyView());
        }
        refreshLayout.setRefreshing(false);
    }

    private View createEmptyView() {
        EmptyViews.RetryListener retryListener = new EmptyViews.RetryListener() {

            @Override
            public void onRetry() {
                // Closes the popup before opening the organisation info screen in a shell
                // activity.
                dismiss();
                ShellActivity.startShell(activity.getString(R.string.str_org_info), OrgInfoFragment.class, activity);
            }
        };
        View view = EmptyViews.createEmptyViewWithImageAndRetry(activity, R.drawable.bg_pager_empty,
                R.string.to_be_perfect_content,
                R.string.to_be_perfect,
                retryListener);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }


    @Override
    public void onRefresh() {
        // Stops the empty view from appearing over the cleared list while it reloads.
        adapter.isUseEmpty(false);
        adapter.setNewData(null);
        refreshLayout.setRefreshing(true);
        // Posts the refresh event after one second on a Handler bound to the calling thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RxEventBus.getInstance().publish(new EventMessage(EventMessage.EventType.REFRESH_PRINCIPAL_LIST, null));
            }
        }, 1000);
    }

    public interface OrgSelectListener {
        void onSelected(JLBOrgBean bean);
    }


}
