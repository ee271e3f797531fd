/*
 * Lists the organizations returned by getOrgPrincipalList and lets the user pick one as the
 * migration target. onViewInflated binds the views, reads the activity id string from the
 * arguments, builds the adapter and starts the request; the response then replaces the adapter
 * data. Tapping a row opens SelectDepartmentActivity for that organization with request code 210
 * and passes the activity id string along. When that activity returns RESULT_OK with a department
 * under result_department_checked, the fragment finishes with result code 101.
 */
package com.drasavia.zhixuezhen.org.fragment.migration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.activity.SelectDepartmentActivity;
import com.drasavia.zhixuezhen.org.base.BaseFragment;
import com.drasavia.zhixuezhen.org.base.EmptyViews;
import com.drasavia.zhixuezhen.org.model.JLBDepartmentBean;
import com.drasavia.zhixuezhen.org.model.JLBOrgBean;
import com.drasavia.zhixuezhen.org.model.ResponseBean4Suc;
import com.drasavia.zhixuezhen.org.net.JlbApi;
import com.drasavia.zhixuezhen.org.net.JsonCallback;
import com.drasavia.zhixuezhen.org.util.DensityUtils;
import com.drasavia.zhixuezhen.org.widget.CircleCropTransformation;

import java.util.List;

/**
 * 选择迁移数据的目标机构
 */
public class MigrationOrgSwitchFragment extends BaseFragment {
    /**
     * buildArguments and onViewInflated share this key, so the ids reach the fragment only if both
     * use it.
     */
    private static final String ACTIVITY_ID_LIST_KEY = "activity_id_list";
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_confirm)
    TextView mTvConfirm;
    private String activityIds;
    private BaseQuickAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_org_switch;
    }

    /**
     * Set this bundle as the fragment arguments, because onViewInflated reads getArguments()
     * directly. The string is passed on unchanged and is never split or parsed here.
     */
    public static Bundle buildArguments(String uuidStrings) {
        Bundle bundle = new Bundle();
        bundle.putString(ACTIVITY_ID_LIST_KEY, uuidStrings);
        return bundle;
    }

    @Override
    public void onViewInflated(View view) {
        super.onViewInflated(view);
        // Binding must come before setupRecyclerView, which uses mRecyclerView and mTvConfirm.
        // Loading comes last so the adapter exists before the request is sent.
        ButterKnife.bind(this, view);
        activityIds = getArguments().getString(ACTIVITY_ID_LIST_KEY);
        setupRecyclerView();
        loadData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 210, the one the row click uses, is handled, and only on RESULT_OK;
        // other results are ignored.
        if (requestCode == 210 && resultCode == Activity.RESULT_OK) {
            JLBDepartmentBean departmentBean = data.getExtras().getParcelable("result_department_checked");
            // The picked department is only checked for presence, so a missing extra leaves the
            // fragment open.
            if (departmentBean != null) {
                finishWithResult(101);
            }
        }
    }

    private void setupRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = createAdapter();
        // BaseQuickAdapter shows this view while its data is empty, for example when the request
        // returns an empty list.
        adapter.setEmptyView(createEmptyView());
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's current data, which is the list set by the last a
                // callback.
                JLBOrgBean orgBean = (JLBOrgBean) adapter.getItem(position);
                String organizationId = orgBean.getOrgId();
                SelectDepartmentActivity.start(getActivity(), 210, "",
                        getString(R.string.migration_data), null, "MIGRATION_DATA", 0, organizationId, orgBean.getOrgName(), activityIds);
            }
        });

        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    private void loadData() {
        requestOrgList();
    }

    private void requestOrgList() {
        JlbApi.getInstance().getOrgPrincipalList(this, new JsonCallback<ResponseBean4Suc<List<JLBOrgBean>>>() {
            @Override
            public void a(com.d.a.j.f<ResponseBean4Suc<List<JLBOrgBean>>> response) {
                List<JLBOrgBean> list = response.e().rs;
                // The whole list replaces any earlier data instead of being appended to it.
                adapter.setNewData(list);
            }

            @Override
            public void b(com.d.a.j.f<ResponseBean4Suc<List<JLBOrgBean>>> response) {
                super.b(response);
                handleError((Exception) response.f());
            }
        });
    }

    private View createEmptyView() {
        View view = EmptyViews.createEmptyViewWithImage(getActivity(), R.drawable.bg_pager_empty, R.string.pager_empty_str);
        // MATCH_PARENT in both directions makes the empty view fill the list area instead of
        // wrapping its content.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    private BaseQuickAdapter createAdapter() {
        return new BaseQuickAdapter<JLBOrgBean, BaseViewHolder>(R.layout.item_switch_migration_dept) {
            @Override
            protected void convert(BaseViewHolder helper, JLBOrgBean item) {
                bindOrgItem(helper, item);
            }

            protected void bindOrgItem(BaseViewHolder helper, JLBOrgBean item) {
                helper.setText(R.id.tv_dept_name, item.getOrgName());
                ImageView deptAvatar = helper.getView(R.id.iv_dept_avatar);
                // The 55dp size is converted to pixels and truncated to int, and Glide then loads
                // the photo at that size in both dimensions.
                int size = (int) DensityUtils.dp2px(getActivity(), 55);
                Glide.with(getActivity()).load(item.getOrgPhoto())
                        .override(size, size)
                        .centerCrop()
                        .error(R.mipmap.icon_org_default_logo)
                        .placeholder(R.mipmap.icon_org_default_logo)
                        .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(getActivity()), new CircleCropTransformation(getActivity())})
                        .into(deptAvatar);
            }
        };
    }
}
