/*
 * Drives the member center screen: onViewInflated wires the click handlers, then starts three
 * independent loads for org info, banners and the migration entry. loadOrgInfo fetches OrgInfo on
 * a background Bolts task and caches the admin flag, admin message, department id and org type in
 * fields. It then hands a UserInfo to bindUserInfo on the UI thread, while failures go to
 * onLoadError, whose retry reloads org info. Pull-to-refresh and RESULT_OK returns from the
 * renewal or shell screens reload the same data, but department-picker results only update
 * deptButton and deptId.
 */
package com.drasavia.zhixuezhen.org.fragment.org.center;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;
import com.bumptech.glide.Glide;
import com.drasavia.uibase.banner.view.banner.ConvenientBanner;
import com.drasavia.zhixuezhen.base.audio.DateUtil;
import com.drasavia.zhixuezhen.base.widget.ErrorView;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.ServiceLocator;
import com.drasavia.zhixuezhen.org.activity.SelectDepartmentActivity;
import com.drasavia.zhixuezhen.org.activity.WebContainerActivity;
import com.drasavia.zhixuezhen.org.base.BaseBannerAdapter;
import com.drasavia.zhixuezhen.org.base.BaseFragment;
import com.drasavia.zhixuezhen.org.base.ShellActivity;
import com.drasavia.zhixuezhen.org.fragment.migration.MigrationGuideFragment;
import com.drasavia.zhixuezhen.org.fragment.org.GetToBeVipFragment;
import com.drasavia.zhixuezhen.org.fragment.org.OrgLinkLoader;
import com.drasavia.zhixuezhen.org.fragment.org.VipCodeExchangeFragment;
import com.drasavia.zhixuezhen.org.fragment.org.order.OrderTabFragment;
import com.drasavia.zhixuezhen.org.fragment.org.wallet.WalletFragment;
import com.drasavia.zhixuezhen.org.logging.ConfigurableLogPoint;
import com.drasavia.zhixuezhen.org.logging.DeviceLogInfo;
import com.drasavia.zhixuezhen.org.model.JLBDepartmentBean;
import com.drasavia.zhixuezhen.org.model.ResponseBean4Suc;
import com.drasavia.zhixuezhen.org.model.org.Banners;
import com.drasavia.zhixuezhen.org.model.org.OrgInfo;
import com.drasavia.zhixuezhen.org.net.JlbApi;
import com.drasavia.zhixuezhen.org.net.JsonCallback;
import com.drasavia.zhixuezhen.org.util.AppPrefs;
import com.drasavia.zhixuezhen.org.util.StringUtil;
import com.drasavia.zhixuezhen.org.image.loader.AvatarLoader;
import com.drasavia.zhixuezhen.org.widget.CustomerServiceDialog;
import com.drasavia.zhixuezhen.org.widget.JLBSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Serves as the click listener for the five buttons wired in initViews, and onClick dispatches on
 * the view id.
 */
public class UserCentralFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Shows a spinner while loadOrgInfo runs, and a swipe on it starts another loadOrgInfo.
     */
    private JLBSwipeRefreshLayout refreshLayout;
    /**
     * Stays INVISIBLE from inflation until the first successful bindUserInfo reveals it.
     */
    private View dataView;
    private ConvenientBanner banner;

    private TextView orderButton;
    private TextView walletButton;
    private TextView serviceButton;
    private TextView migrationButton;
    /**
     * Shows the department name; it is assigned in initViews and written by bindUserInfo and
     * onActivityResult.
     */
    private TextView deptButton;

    /**
     * This single list instance is shared with the BannerAdapter built in setupBanner, and
     * onBannersLoaded clears and refills it in place.
     */
    private ArrayList<Banners.Banner> banners = new ArrayList<>();

    /**
     * Request codes let onActivityResult tell which screen returned: renewal and shell results
     * reload org info, and department results update the department.
     */
    private static final int REQUEST_RENEWAL = 100;
    private static final int REQUEST_SHELL = 101;
    private static final int REQUEST_SELECT_DEPT = 102;
    /**
     * Cached from the last OrgInfo inside loadOrgInfo's background call. isAdmin gates the wallet,
     * and adminMsg is the toast non-admins see; isAdmin stays false until a load completes.
     */
    private boolean isAdmin;
    private String adminMsg;
    /**
     * Holds the current department id, seeded by loadOrgInfo and replaced by picker results; it is
     * passed back to the picker as the preselected value.
     */
    private String deptId;
    /**
     * Set by loadOrgInfo before bindUserInfo runs, which compares it with "probation".
     */
    private String orgType;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_central;
    }

    @Override
    public void onViewInflated(View rootView) {
        super.onViewInflated(rootView);
        // This must be assigned before the loadOrgInfo call further down, because loadOrgInfo
        // starts the spinner on it.
        refreshLayout = (JLBSwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadOrgInfo();
            }
        });
        dataView = rootView.findViewById(R.id.data);
        dataView.setVisibility(View.INVISIBLE);
        // bindUserInfo reads deptLayout to hide or reposition the department row.
        deptLayout = (LinearLayout) rootView.findViewById(R.id.ll_dept);
//      充值记录
        rootView.findViewById(R.id.tv_renewal_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each entry in this method logs a click with module id 2008 and its own event key
                // before it navigates.
                new ConfigurableLogPoint(new DeviceLogInfo(getContext())).setModuleId(2008).setEventKey("2008.4")
                        .logFragment(UserCentralFragment.this);
                new OrgLinkLoader().fetchAndOpen(getBaseActivity2(), "recharge");
            }
        });
//      机构设置
        rootView.findViewById(R.id.tv_org_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ConfigurableLogPoint(new DeviceLogInfo(getContext())).setModuleId(2008).setEventKey("2008.5")
                        .logFragment(UserCentralFragment.this);
                new OrgLinkLoader().fetchAndOpen(getBaseActivity2(), "orgset");
            }
        });

//      VIP兑换
        rootView.findViewById(R.id.tv_vip_exchange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ConfigurableLogPoint(new DeviceLogInfo(getContext())).setModuleId(2008).setEventKey("2008.6")
                        .logFragment(UserCentralFragment.this);
                // The screen is launched with REQUEST_SHELL, so returning with RESULT_OK reloads
                // org info.
                ShellActivity.startShell(REQUEST_SHELL,
                        getString(R.string.vip_exchange), VipCodeExchangeFragment.class,
                        getActivity());
            }
        });
        // bindUserInfo, onBannersLoaded and the migration callback use views that initViews
        // assigns, so their results must not arrive before initViews has run.
        loadOrgInfo();
        initViews(rootView);
        loadBanners();
        checkUnread();
    }
//加载失败时显示错误视图，点击重试重新加载
    @Override
    public void onLoadError(Exception e) {
        // Both loadOrgInfo and loadBanners failures reach this handler, and the retry here reloads
        // org info only.
        super.onLoadError(e);
        ErrorView.showFailed((ViewGroup) getView().findViewById(R.id.container), new ErrorView.RetryListener() {
            @Override
            public void onRetry(ErrorView errorView) {
                loadOrgInfo();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Renewal and shell results return early, so super.onActivityResult never sees them; a
        // result other than RESULT_OK leaves the screen as it is.
        if (requestCode == REQUEST_RENEWAL) {
            if (resultCode == Activity.RESULT_OK) {
                loadOrgInfo();
            }
            return;
        }
        if (requestCode == REQUEST_SHELL) {
            if (resultCode == Activity.RESULT_OK) {
                loadOrgInfo();
            }
            return;
        }
        if (requestCode == REQUEST_SELECT_DEPT) {
            if (resultCode == Activity.RESULT_OK) {
                // The picker returns the chosen JLBDepartmentBean under
                // "result_department_checked", and a null bean leaves the current department
                // unchanged.
                JLBDepartmentBean bean = data.getExtras().getParcelable("result_department_checked");
                if (null != bean) {
                    deptButton.setText(textOrEmpty(bean.getDeptName()));
                    deptId = bean.getDeptId();
                }
            }
        }
        // Request code 211 carries the department as plain string extras, and deptId changes only
        // when deptButton exists. REQUEST_SELECT_DEPT results also fall through to this check and
        // then to super.
        if (requestCode == 211) {
            if (resultCode == Activity.RESULT_OK) {
                String deptName = data.getStringExtra("dept_name");
                String deptid = data.getStringExtra("dept_id");
                if (deptButton != null){
                    deptButton.setText(textOrEmpty(deptName));
                    deptId = deptid;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_activity_order:
                new ConfigurableLogPoint(new DeviceLogInfo(getContext())).setModuleId(2008).setEventKey("2008.7")
                        .logFragment(this);
                ShellActivity.startShell(REQUEST_SHELL, getString(R.string.org_my_order), OrderTabFragment.class, getActivity());
                break;
            case R.id.tv_my_wallet:
                new ConfigurableLogPoint(new DeviceLogInfo(getContext())).setModuleId(2008).setEventKey("2008.8")
                        .logFragment(this);
                // Admin rights come from the last org info load, so before any load completes the
                // toast branch runs.
                if (isAdmin) {
                    openWallet();
                } else {
                    showToast(adminMsg);
                }
                break;
            case R.id.tv_custom_service:
                new ConfigurableLogPoint(new DeviceLogInfo(getContext())).setModuleId(2008).setEventKey("2008.9")
                        .logFragment(this);
                openCustomService();
                break;
            case R.id.tv_dept:
                // Opens the picker with REQUEST_SELECT_DEPT and the current deptId, and the answer
                // arrives in onActivityResult.
                SelectDepartmentActivity.start(getActivity(), REQUEST_SELECT_DEPT,
                        getString(R.string.str_promp_usercentral),
                        getString(R.string.str_select_dept_title), deptId,
                        "SELECT_DEPT", 0);
                break;
            case R.id.tv_migration_data:
                new ConfigurableLogPoint(new DeviceLogInfo(getContext())).setModuleId(2008).setEventKey("2008.10")
                        .logFragment(this);
                ShellActivity.startShell(getString(R.string.migration_data), MigrationGuideFragment.class, getActivity());
                break;
            default:break;
        }
    }

    private void openWallet() {
        ShellActivity.startShell(REQUEST_SHELL, getString(R.string.org_my_wallet), WalletFragment.class, getActivity());
    }

    private void openCustomService() {
        new CustomerServiceDialog(getActivity()).show();
    }

    private void loadOrgInfo() {
        // The continuation stops the spinner whether or not the call failed.
        refreshLayout.setRefreshing(true);
        Task.callInBackground(new Callable<UserInfo>() { //一个线程，异步运行事件
            @Override
            public UserInfo call() throws Exception {
                // Runs on a Bolts background thread, so any exception thrown here, including one
                // from the API call, faults the task and is routed to onLoadError.
                OrgInfo orgInfo = ServiceLocator.createApiFactory().getOrgInfo();
                isAdmin = orgInfo.isAdmin;
                adminMsg = orgInfo.isAdminMsg;
                deptId = orgInfo.getDeptId();
                orgType = orgInfo.getOrgType();
                // orgExpireTime is treated as seconds and scaled to milliseconds before
                // formatting; for example, 86400 becomes 86400000. The 1000L literal keeps the
                // product in long arithmetic.
                return new UserInfo(orgInfo.userId, orgInfo.userName, orgInfo.userAvatar,
                        orgInfo.isVip ? UserInfo.UserType.Vip : UserInfo.UserType.Normal,
                        getString(R.string.fmt_vip_expired_date, DateUtil.formatMillis(orgInfo.orgExpireTime * 1000L, "yyyy-MM-dd")), orgInfo.getDeptName());
            }
        }).continueWith(new Continuation<UserInfo, Void>() {  //在主线程处理加载结果
            @Override
            public Void then(Task<UserInfo> task) throws Exception {
                refreshLayout.setRefreshing(false);
                if (task.isFaulted()) {
                    onLoadError(task.getError());
                } else {
                        bindUserInfo(task.getResult());
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR, newCancellableTask());
    }
/**
 * An immutable snapshot built in loadOrgInfo's background call and consumed by bindUserInfo.
 * userType is Vip when OrgInfo.isVip is set and Normal otherwise.
 */
private static class UserInfo{
    public final long userId;
    public final String userName;
    public final String avatarUrl;
    public final UserType userType;
    public final String expiredDate;
    public final String deptName;


    enum UserType {
        Vip,
        Normal
    }

    public UserInfo(long userId, String userName, String avatarUrl, UserType userType, String expiredDate, String deptName) {
        this.userId = userId;
        this.userName = userName;
        this.avatarUrl = avatarUrl;
        this.userType = userType;
        this.expiredDate = expiredDate;
        this.deptName = deptName;
    }
}

    private LinearLayout deptLayout;
    /**
     * Looks up its views on every call rather than caching them, and the listeners set here
     * replace those from earlier binds, so a refresh does not stack handlers.
     */
    private void bindUserInfo(UserInfo userInfo) {
        View rootView = getView().findViewById(R.id.layout);
        ImageView ivAvatar = (ImageView) getView().findViewById(R.id.iv_user_avatar);
        ImageView ivAvatarBorder = (ImageView) getView().findViewById(R.id.iv_user_avatar_border);
        TextView tvUserName = (TextView) getView().findViewById(R.id.tv_user_name);
        TextView tvBeVip = (TextView) getView().findViewById(R.id.tv_be_vip);
        TextView tvExpiredDate = (TextView) getView().findViewById(R.id.tv_vip_expired_date);
        ImageView ivUserTypeFlag = (ImageView) getView().findViewById(R.id.iv_user_type_flag);
        TextView btnRenewal = (TextView) getView().findViewById(R.id.btn_renewal);
//      续费
        tvBeVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRenewal();
            }
        });
        btnRenewal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRenewal();
            }
        });
        tvUserName.setText(userInfo.userName);
        // Only the exact value "probation" hides the department row, and any other org type shows
        // it.
        if (orgType.equals("probation")) {
//            试用期，部门设置隐藏
            deptLayout.setVisibility(View.GONE);
        }else {
            deptLayout.setVisibility(View.VISIBLE);
        }
        deptButton.setText(textOrEmpty(userInfo.deptName));
        // VIP users get the dark background, the renewal button and the expiry date, and the
        // department row sits below ll_time. Other users get the white background and the be-VIP
        // prompt, with the row below tv_be_vip. addRule overwrites the previous BELOW anchor, so a
        // refresh that changes the user type moves the row.
        if (userInfo.userType == UserInfo.UserType.Vip) {
            btnRenewal.setVisibility(View.VISIBLE);
            ivAvatarBorder.setVisibility(View.VISIBLE);
            ivUserTypeFlag.setImageResource(R.drawable.icon_org_user_vip);
            tvUserName.setTextColor(getResources().getColor(R.color.color_white));
            tvBeVip.setVisibility(View.GONE);
            tvExpiredDate.setText(userInfo.expiredDate);
            tvExpiredDate.setVisibility(View.VISIBLE);
            rootView.setBackground(new ColorDrawable(getResources().getColor(R.color.color_3d3f3e)));
            ((RelativeLayout.LayoutParams)deptLayout.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.ll_time);
        } else {
            btnRenewal.setVisibility(View.GONE);
            ivAvatarBorder.setVisibility(View.INVISIBLE);
            ivUserTypeFlag.setImageResource(R.drawable.icon_org_user_normal);
            tvUserName.setTextColor(getResources().getColor(R.color.color_181819));
            tvBeVip.setText(R.string.be_vip_for_privileges);
            tvBeVip.setVisibility(View.VISIBLE);
            tvBeVip.setSelected(true);
            tvExpiredDate.setVisibility(View.GONE);
            rootView.setBackground(new ColorDrawable(getResources().getColor(R.color.color_white)));
            ((RelativeLayout.LayoutParams)deptLayout.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.tv_be_vip);
        }
        // The 64dp avatar dimension, converted to pixels, is passed to AvatarLoader as the
        // rounding radius together with the user id.
        int roundRadius = getResources().getDimensionPixelSize(R.dimen.user_avatar_64dp);
        AvatarLoader.getInstance(getContext())
                .loadAvatarWithStyle(userInfo.avatarUrl, userInfo.userId,
                        roundRadius, AvatarLoader.HoloStyle.None)
                .a(ivAvatar);
        // The content is revealed last, so it appears only once it is fully bound.
        dataView.setVisibility(View.VISIBLE);
    }

    private void initViews(View rootView) {
        //布局初始化
        banner = (ConvenientBanner) rootView.findViewById(R.id.banner_view_pager);
        orderButton = (TextView) rootView.findViewById(R.id.tv_activity_order);
        walletButton = (TextView) rootView.findViewById(R.id.tv_my_wallet);
        serviceButton = (TextView) rootView.findViewById(R.id.tv_custom_service);
        migrationButton = (TextView) rootView.findViewById(R.id.tv_migration_data);
        deptButton = (TextView)rootView.findViewById(R.id.tv_dept);
//添加点击事件
        orderButton.setOnClickListener(this);
        walletButton.setOnClickListener(this);
        serviceButton.setOnClickListener(this);
        migrationButton.setOnClickListener(this);
        deptButton.setOnClickListener(this);
    }

    private void loadBanners() {

        // Banners are fetched independently of org info, and a failure shows the same error view
        // as an org info failure.
        Task.callInBackground(new Callable<Banners>() {
            @Override
            public Banners call() throws Exception {
                return ServiceLocator.createApiFactory().getBanners();
            }
        }).continueWith(new Continuation<Banners, Object>() {
            @Override
            public Object then(Task<Banners> task) throws Exception {
                if (task.isFaulted()) {
                    UserCentralFragment.this.onLoadError(task.getError());
                } else {
                    onBannersLoaded(task.getResult());
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR, newCancellableTask());
    }

    private void onBannersLoaded(Banners res) {
        // The list is refilled in place because the adapter holds this same list.
        banners.clear();
        banners.addAll(res.getList());
        // An empty list hides the banner, but setupBanner still installs an adapter over the empty
        // list.
        if (res.getList().size() == 0) {
            banner.setVisibility(View.GONE);
        }
        setupBanner();
    }

    private void setupBanner() {
        // A new adapter is built on every load.
        BannerAdapter adapter = new BannerAdapter(getActivity(), banners);
        banner.setAdapter(adapter);
        if (banners == null) {
            return;
        }
        // With exactly one banner, the indicator dots are hidden and no looping is set up. Any
        // other count, zero included, gets horizontal paging, bottom-centered dots, looping and
        // auto-advance every 5000 ms.
        if (banners.size() == 1) {
            banner.setPointViewVisible(false);
        } else {
            banner.setOrientation(ConvenientBanner.Orientation.HORIZONTAL);
            banner.setPageIndicatorAlign(ConvenientBanner.Gravity.BOTTOM, ConvenientBanner.Gravity.CENTER_HORIZONTAL);
            banner.setPointViewVisible(true);
            banner.setPageIndicator(new int[]{R.drawable.shape_indicator_no, R.drawable.shape_indicator_on}, banners.size());
            banner.setCanLoop(true);
            banner.startTurning(5000L);
        }
    }

    /*
    * 根据接口结果显示或隐藏数据迁移入口
    * */
    private void checkUnread() {

        // The org type is read from AppPrefs rather than the loadOrgInfo field, so this check does
        // not depend on org info having loaded.
        final String userType = AppPrefs.getOrgType();
        JlbApi.getInstance().getMigrationShow(this, userType, new JsonCallback<ResponseBean4Suc<Void>>() {
//成功时显示数据迁移入口，否则隐藏
@Override
public void a(com.d.a.j.f<ResponseBean4Suc<Void>> response) {
    if (response.e().success) {
        migrationButton.setVisibility(View.VISIBLE);
    } else {
        migrationButton.setVisibility(View.GONE);
    }
}

            @Override
            public void b(com.d.a.j.f<ResponseBean4Suc<Void>> response) {
                // After the base handling, this path always hides the migration entry.
                super.b(response);
                migrationButton.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Uses REQUEST_RENEWAL so that a RESULT_OK return reloads org info; it is reached from both
     * the be-VIP prompt and the renewal button.
     */
    private void openRenewal() {
        new ConfigurableLogPoint(new DeviceLogInfo(getContext())).setModuleId(2008).setEventKey("2008.2")
                .logFragment(this);
        ShellActivity.startShell(REQUEST_RENEWAL,
                getString(R.string.vip_renewal), GetToBeVipFragment.class,
                getActivity());
    }
    /**
     * Renders the banners list passed in, using the inherited getItem for lookup and getContext
     * for inflation and logging.
     */
    private class BannerAdapter extends BaseBannerAdapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, View itemView, int viewType) {
            return createBannerHolder(parent, itemView, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast makes this call resolve to the BannerViewHolder overload below instead of
            // recursing into this method.
            onBindViewHolder((BannerViewHolder) holder, position);
        }

        public BannerAdapter(Context context, ArrayList<Banners.Banner> mData) {
            super(context, mData);
        }
        @Override
        public View onCreateItemView(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false so that the caller attaches the item view.
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_app_banner, parent, false);
            return itemView;
        }

        public BannerViewHolder createBannerHolder(ViewGroup parent, View itemView, int viewType) {
            BannerViewHolder holder = new BannerViewHolder(itemView);
            return holder;
        }

        public void onBindViewHolder(BannerViewHolder holder, final int position) {
            // Captured as final for the click listener, so each item opens its own link.
            final Banners.Banner banner = (Banners.Banner) getItem(position);
            Glide.with(UserCentralFragment.this)
                    .load(banner.bannerImageUrl)
                    .into(holder.avatarView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ConfigurableLogPoint(new DeviceLogInfo(BannerAdapter.this.getContext())).setModuleId(2008).setEventKey("2008.3")
                            .logFragment(UserCentralFragment.this);
                    // Banners without a link still log the click but open nothing.
                    if (!StringUtil.isEmpty(banner.bannerLink)) {
                        WebContainerActivity.start(UserCentralFragment.this.getActivity(), banner.bannerLink);
                    }
                }
            });
        }
    }

    private class BannerViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatarView;

        public BannerViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.img);
        }
    }

    /**
     * Returns "" whenever StringUtil.isEmpty reports the name empty, and otherwise returns the
     * name itself.
     */
    private String textOrEmpty(String deptName) {
        return StringUtil.isEmpty(deptName) ? "" : deptName;
    }
}
