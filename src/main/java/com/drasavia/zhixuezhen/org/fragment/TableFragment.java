/*
 * Builds the home tab. After inflation it binds views, subscribes to EventMessage bus events and
 * runs initViews, which wires the org-switch popup, the banner header, the category list and their
 * click handlers, and requests the org list. Every resume calls onRefresh, which reloads the
 * home-page resources after a one-second delay and rebuilds the header and category rows. The org
 * list response decides the title text and whether to switch org automatically, open the popup or
 * show a per-user role tip. The host is told each time the popup opens or closes, and the bus
 * subscription is removed in onDestroy.
 */
package com.drasavia.zhixuezhen.org.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.drasavia.zhixuezhen.app.deeplink.PushRoute;
import com.drasavia.zhixuezhen.base.RxEventBus;
import com.drasavia.zhixuezhen.base.widget.MessageAlertDialog;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.activity.MessageListActivity;
import com.drasavia.zhixuezhen.org.activity.WebContainerActivity;
import com.drasavia.zhixuezhen.org.adapter.TableListAdapter;
import com.drasavia.zhixuezhen.org.base.BannerImageLoader;
import com.drasavia.zhixuezhen.org.base.BaseFragment;
import com.drasavia.zhixuezhen.org.base.EventMessage;
import com.drasavia.zhixuezhen.org.base.ShellActivity;
import com.drasavia.zhixuezhen.org.fragment.mine.OrgInfoFragment;
import com.drasavia.zhixuezhen.org.helper.UserSession;
import com.drasavia.zhixuezhen.org.logging.ConfigurableLogPoint;
import com.drasavia.zhixuezhen.org.logging.DeviceLogInfo;
import com.drasavia.zhixuezhen.org.logging.PrefixedLogPoint;
import com.drasavia.zhixuezhen.org.model.JLBHotMsgBean;
import com.drasavia.zhixuezhen.org.model.JLBIconItemBean;
import com.drasavia.zhixuezhen.org.model.JLBMainCategoryBean;
import com.drasavia.zhixuezhen.org.model.JLBMainResourceBean;
import com.drasavia.zhixuezhen.org.model.JLBMessageBean;
import com.drasavia.zhixuezhen.org.model.JLBOrgBean;
import com.drasavia.zhixuezhen.org.model.ResponseBean;
import com.drasavia.zhixuezhen.org.model.mine.JLBUserDetail;
import com.drasavia.zhixuezhen.org.net.JlbApi;
import com.drasavia.zhixuezhen.org.net.JsonCallback;
import com.drasavia.zhixuezhen.org.route.ActivityNavigator;
import com.drasavia.zhixuezhen.org.route.OrgRoutes;
import com.drasavia.zhixuezhen.org.util.AppPrefs;
import com.drasavia.zhixuezhen.org.util.LoginStatus;
import com.drasavia.zhixuezhen.org.util.TimeUtils;
import com.drasavia.zhixuezhen.org.widget.GridSpacingDecoration;
import com.drasavia.zhixuezhen.org.widget.SwitchOrgPopupWindow;
import com.youth.banner.Banner;
import com.youth.banner.a.b_2;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Home tab: org-switch title, a banner header and a category list. The attached context must
 * implement PopWindowListener, which onAttach(Context) checks.
 */
public class TableFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Filled by ButterKnife.bind in onViewInflated through TableFragment_ViewBinding and set back
     * to null by unbind in onDestroyView, so these views are usable only between those two calls.
     */
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.rl_title)
    View rlTitle;
    /**
     * Dimming layer made visible while the org popup is showing and hidden again by the popup's
     * dismiss listener.
     */
    @BindView(R.id.gray_layout)
    View grayLayout;
    @BindView(R.id.iv_arrow)
    ImageView ivArrow;
    @BindView(R.id.tv_org_name)
    TextView tvOrgName;
    @BindView(R.id.tv_org_inner_name)
    TextView tvOrgInnerName;

    /**
     * Returned by ButterKnife.bind; calling unbind a second time throws, because the binding
     * clears its target on the first call.
     */
    Unbinder unbinder;

    /**
     * These live in headerView, which is inflated separately, so they are found with findViewById
     * instead of being bound by ButterKnife.
     */
    Banner banner;
    TextView welcomeTitle;
    TextView welcomeContent;
    
    /**
     * Latest result of getOrgList; it may be null or empty, which getOrgCount maps to 0.
     */
    private List<JLBOrgBean> orgList;
    /**
     * Read from AppPrefs for this user each time the org list loads, and it gates the role tip
     * dialogs.
     */
    private boolean shouldShowRoleTip;
    /**
     * Its string form is the AppPrefs key for the role tip flag, for example uid 42 gives the key
     * "42".
     */
    private long userId;
    private SwitchOrgPopupWindow orgSelectPopup;
    /**
     * Holds JLBMainCategoryBean rows: type 1 is the hot message row and type 2 is a titled icon
     * group.
     */
    private BaseQuickAdapter adapter;
    /**
     * Set from the attached context in onAttach; it receives true when the popup is shown and
     * false when it is dismissed.
     */
    public PopWindowListener popWindowListener;
    /**
     * Inflated once in initViews and added again as the only header on every home-page load.
     */
    private View headerView;
    /**
     * Kept so onDestroy can hand the same observable back to RxEventBus.unsubscribe.
     */
    private Observable<EventMessage> eventObservable;
    /**
     * Banner data from the latest home-page load; banner click positions index straight into it.
     */
    private List<JLBIconItemBean> bannerItems; 

    public static TableFragment newInstance() {
        Bundle args = new Bundle();
        TableFragment fragment = new TableFragment();
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public void onViewInflated(View view) {
        super.onViewInflated(view);
        // Binding has to happen before initViews, which uses the bound refresh layout, recycler
        // view and title views.
        unbinder = ButterKnife.bind(this, view);
        subscribeRefreshEvents();
        initViews();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_table;
    }

    @Override
    public void onDestroyView() {
        // Only the ButterKnife fields are cleared; the header views found by hand keep their
        // references.
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the bus subscription so events stop reaching this fragment once it is destroyed.
        cacheEventObservable();
        com.d.a.b_2.a().a(this);
    }

    /**
     * Runs on swipe, on every resume and after a successful org switch.
     */
    @Override
    public void onRefresh() {
        adapter.setEnableLoadMore(false);//这里的作用是防止下拉刷新的时候还可以上拉加载
        // The reload runs one second later through runDelayedIfAlive, and the spinner is turned
        // off as soon as the request is started, not when its response arrives.
        runDelayedIfAlive(1000L, new Runnable() {
            @Override
            public void run() {
                loadMainResources();
                refreshLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        // The check runs before super.onAttach, so an unsuitable host fails at once with a
        // RuntimeException whose message includes the context.
        if(!(context instanceof PopWindowListener)){
            throw new RuntimeException(context.toString() + " must implement PopWindowListener");
        }
        popWindowListener = (PopWindowListener) context;
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume, including the first one after the view is created, triggers a full
        // home-page reload.
        onRefresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {                  //fragment可见
            // Logs a page view under module 2003 each time the fragment becomes visible.
            new PrefixedLogPoint(new DeviceLogInfo(getContext()), 2003).logFragment(this);
        }
    }

    /**
     * Lets the host close the popup; dismissing also fires the dismiss listener set in initViews,
     * which resets the arrow, the gray layer and the host state.
     */
    public void dismissOrgPopup() {
        if(orgSelectPopup != null && orgSelectPopup.isShowing()){
            orgSelectPopup.dismiss();
        }
    }


    private void initViews() {
        // Created first because the title click handler, the listeners below and the org list
        // callback all use it.
        orgSelectPopup = new SwitchOrgPopupWindow(getBaseActivity2());
        refreshLayout.setOnRefreshListener(this);
        // Shows the spinner at once; the runnable in onRefresh, reached through onResume, turns it
        // off.
        refreshLayout.setRefreshing(true);
        
        // A grid with a span count of 1 lays the category rows out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        // Inflated without a parent; it joins the list as a header only when home-page data
        // arrives.
        headerView = getLayoutInflater().inflate(R.layout.header_table_banner, null);
        banner = (Banner) headerView.findViewById(R.id.banner);
        welcomeContent = (TextView) headerView.findViewById(R.id.tv_welcome_content);
        welcomeTitle = (TextView) headerView.findViewById(R.id.tv_welcome_title);
        
        // banner 相关配置
        banner.f(1);
        banner.d(6);
        banner.a(new BannerImageLoader());
        
        // The dim_46 size in pixels and a column count of 3 go to GridSpacingDecoration, which is
        // handed to TableListAdapter for its icon grids.
        int space = getActivity().getResources().getDimensionPixelOffset(R.dimen.dim_46);
        GridSpacingDecoration decoration = new GridSpacingDecoration(3, space, false, false);
        adapter = new TableListAdapter(this, decoration);
        loadOrgList();
        // Lets the header show together with the empty view when there are no rows.
        adapter.setHeaderAndEmpty(true);
        recyclerView.setAdapter(adapter);

        // The TimeUtils greeting and the session nickname are joined with a full-width comma.
        String title = String.format("%s，%s", TimeUtils.getGreeting(), UserSession.getInstance().getNickName());
        welcomeTitle.setText(title);

        // The session's getAvatarUrl text is shown only when non-empty; otherwise the layout's own
        // text stays until a REFRESH_USER_DETAIL event sets the user sign.
        String sign = UserSession.getInstance().getAvatarUrl();
        if(!TextUtils.isEmpty(sign)){
            welcomeContent.setText(sign);
        }
        // Tapping the title opens and refreshes the popup. When it is already open, it closes only
        // if an org is checked or there are fewer than two orgs; for example, with 3 orgs and none
        // checked a toast appears and the popup stays open.
        rlTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                if (!orgSelectPopup.isShowing()) {
                    showOrgPopup();
                    orgSelectPopup.onRefresh();
                } else {
                    JLBOrgBean checkedOrg = findCheckedOrg(orgList);
                    if (checkedOrg == null && getOrgCount() > 1) {
                        TableFragment.this.showToastRes(R.string.str_select_org_toast);
                        return;
                    }
                    orgSelectPopup.dismiss();
                }
                }
            });
        if (orgSelectPopup != null) {
            // Every dismissal, whether by tap, selection or switch, restores the down arrow, hides
            // the gray layer and reports false to the host.
            orgSelectPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        updateArrowIcon(false);
                        grayLayout.setVisibility(View.GONE);
                        if (popWindowListener != null) {
                            popWindowListener.onPopStateChanged(false);
                        }
                    }
                });
        }
        orgSelectPopup.setListener(new SwitchOrgPopupWindow.OrgSelectListener() {
                @Override
                public void onSelected(JLBOrgBean orgBean) {
                    // A user choice passes silent as false, so a failed switch is reported through
                    // handleError.
                    switchOrg(orgBean.getEmployeeId(), false, orgBean);
                }
            });
        
        // Shown once per install, because showGuideDialog records the flag in AppPrefs.
        if(!AppPrefs.isGuideShown()){
            showGuideDialog();
        }
        grayLayout.setOnClickListener(null);
        // Read here, after loadOrgList has started; the org list callback reads it when it builds
        // the role tip key.
        userId = UserSession.getInstance().getUid();

        //首页列表子项点击
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                new ConfigurableLogPoint(new DeviceLogInfo(getContext())).setModuleId(2003).setEventKey("2003.3").logFragment(TableFragment.this);
                JLBMainCategoryBean beanModel = (JLBMainCategoryBean) adapter.getItem(i);
                // Only the hot message row (type 1) opens MessageListActivity; for other row types
                // the handler only logs the click.
                if(beanModel.getItemType() == 1){
                    startActivityInFragment(MessageListActivity.class);
                }
            }
        });
        
        //banner item 点击
        banner.a(new b_2() {
            @Override
            public void a(int position) {
                // Taps that LoginStatus.isRepeatedClick flags are ignored, and so are taps before
                // any banner data has loaded.
                if(!LoginStatus.isRepeatedClick()){
                    if(bannerItems == null || bannerItems.isEmpty()) return;
                    // The banner position is used directly as an index into bannerItems.
                    JLBIconItemBean itemBean = bannerItems.get(position);
                    new ConfigurableLogPoint(new DeviceLogInfo(getContext())).setModuleId(2003).setEventKey("2003.2").setSourceInfo(3, itemBean.getCode()).logFragment(TableFragment.this);
                    String url = itemBean.getLinkUrl();
                    // Links matching OrgRoutes open a native screen through the PushRoute found
                    // for their path, and nothing opens if no route matches; any other non-empty
                    // link opens in WebContainerActivity.
                    if(!TextUtils.isEmpty(url)) {
                        Uri uri = Uri.parse(itemBean.getLinkUrl());
                        if (OrgRoutes.matchesOrgUri(uri)) {
                            PushRoute route = OrgRoutes.findRoute(uri.getPath());
                            if (route != null) {
                                route.dispatch(uri, new ActivityNavigator(getBaseActivity2()));
                            }
                        } else {
                            WebContainerActivity.start(getActivity(), url);
                        }
                    }
                    // The click count is reported for every tap that passes the checks above, even
                    // when the link is empty.
                    reportIconClick(itemBean.getCode());
                }
            }
        });
    }


    /**
     * Fetches the home page and rebuilds the header and list from response.e().result.
     */
    private void loadMainResources() {
        JlbApi.getInstance().getHomePage(this, new JsonCallback<ResponseBean<JLBMainResourceBean>>() {
            @Override
            public void a(com.d.a.j.f<ResponseBean<JLBMainResourceBean>> response) {
                // Removing first keeps repeated refreshes from stacking copies of headerView.
                adapter.removeAllHeaderView();
                adapter.addHeaderView(headerView);
                JLBMainResourceBean mainResourceBean = response.e().result;
                
                bannerItems = mainResourceBean.getBanner();
                banner.b(bannerItems);
                banner.a();
                // Rows are added in a fixed order: hot message, then marketing, then institution,
                // and each only when it has items. For example, no hot messages, 4 marketing icons
                // and an empty institution list give one type 2 row titled 营销招生.
                List<JLBMainCategoryBean> beans = new ArrayList<>();
                JLBHotMsgBean hotMsgBean = mainResourceBean.getHotmsg();
                if(hotMsgBean != null){
                    List<JLBMessageBean> messageBeans = hotMsgBean.getMessage();
                    if( messageBeans != null && !messageBeans.isEmpty() ){
                        // The hot message bean is wrapped in a single JLBIconItemBean, so the type
                        // 1 row has the same list-of-items shape as the icon groups.
                        JLBIconItemBean iconItemBean = new JLBIconItemBean();
                        iconItemBean.setHotMsgBean(hotMsgBean);
                        List<JLBIconItemBean> itemBeanList = new ArrayList<>();
                        itemBeanList.add(iconItemBean);
                        JLBMainCategoryBean categoryBean = new JLBMainCategoryBean();
                        categoryBean.setItemType(1);
                        categoryBean.setList(itemBeanList);
                        beans.add(categoryBean);
                    }
                }

                List<JLBIconItemBean> beanList = mainResourceBean.getMarketing();
                if(beanList != null && !beanList.isEmpty()){
                    JLBMainCategoryBean beanModel = new JLBMainCategoryBean();
                    beanModel.setItemType(2);
                    beanModel.setTitle("营销招生");
                    beanModel.setList(beanList);
                    beans.add(beanModel);
                }

                List<JLBIconItemBean> beanList2 = mainResourceBean.getInstitution();
                if(beanList2 != null && !beanList2.isEmpty()){
                    JLBMainCategoryBean beanModel2 = new JLBMainCategoryBean();
                    beanModel2.setItemType(2);
                    beanModel2.setTitle("机构管理");
                    beanModel2.setList(beanList2);
                    beans.add(beanModel2);
                }

                // setNewData replaces the whole list, so a group missing from this response
                // disappears from the screen.
                adapter.setNewData(beans);
            }

            @Override
            public void b(com.d.a.j.f<ResponseBean<JLBMainResourceBean>> response) {
                super.b(response);
                // The throwable carried by the response is passed to handleError.
                Throwable e = response.f();
                handleError((Exception) e);
            }
        });
    }

    /**
     * Decides the start state from the org list. A checked org sets the title and re-arms the role
     * tip; otherwise the count picks the case: with 0 orgs a one-time tip offers the org info
     * screen, with 1 org that org is switched to automatically, and with 2 or more the popup
     * opens.
     */
    private void loadOrgList() {
        JlbApi.getInstance().getOrgList(this, new JsonCallback<ResponseBean<List<JLBOrgBean>>>() {
            @Override
            public void a(com.d.a.j.f<ResponseBean<List<JLBOrgBean>>> response) {
                ResponseBean<List<JLBOrgBean>> listResponseBean = response.e();
                orgList = listResponseBean.result;
                // The popup receives the list even when it is null or empty.
                orgSelectPopup.setOrgList(orgList);
                if(orgList == null || orgList.isEmpty()){
                    tvOrgName.setText(R.string.str_zhixuezhen_org_title_default);
                }
                int count = getOrgCount();//0 : 没有； 1：一个； 2：多个
                final JLBOrgBean checkedOrg = findCheckedOrg(orgList);
                shouldShowRoleTip = AppPrefs.shouldShowRoleTip(userId+"");
                if(checkedOrg == null ){
                    if(count == 0){
                        if(shouldShowRoleTip){
                            // Confirming closes the dialog and opens OrgInfoFragment inside a
                            // ShellActivity.
                            final MessageAlertDialog dialog = new MessageAlertDialog(getActivity()).build2();
                            dialog.setMessage(TableFragment.this.getString(R.string.str_role_failure_count_0)).setCancelable(false).setPositiveButton(TableFragment.this.getString(R.string.confirm), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    ShellActivity.startShell(getActivity().getString(R.string.str_org_info), OrgInfoFragment.class, getActivity());
                                }
                            }).setNegativeButton(TableFragment.this.getString(R.string.cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                            // Cleared right after the dialog is shown, so the zero-org tip appears
                            // once, until a checked org or a successful switch sets the flag back
                            // to true.
                            AppPrefs.setShowRoleTip(userId + "",false);
                        }
                    }else if(count == 1){
                        final JLBOrgBean orgBean = orgList.get(0);
                        // The flag is left as it is in this case and the next, so these tips show
                        // on every load that finds no checked org.
                        if(shouldShowRoleTip){
                            new MessageAlertDialog(getActivity()).build2().setMessage(TableFragment.this.getString(R.string.str_role_failure_count_1))
                                    .setCancelable(false).setPositiveButton(TableFragment.this.getString(R.string.str_i_know), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            }).show();
                        }
                        
                        // silent is true here, so a failed automatic switch shows no error.
                        switchOrg(orgBean.getEmployeeId(), true, orgBean);
                    }else{
                        // Opens the popup so the user has to pick an org; the title click handler
                        // refuses to close it while no org is checked.
                        if(!orgSelectPopup.isShowing()){
                            showOrgPopup();
                        }
                        if(shouldShowRoleTip){//假如用户默认的角色发生了变化（判断标准返回数据中是否含有isChecked为true的元素）
                            new MessageAlertDialog(getActivity()).build2().setMessage(TableFragment.this.getString(R.string.str_role_failure_count)).setCancelable(false)
                                    .setPositiveButton(TableFragment.this.getString(R.string.str_i_know), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                        }
                                    }).show();
                        }
                    }
                }else{
                    // A checked org sets the title, re-arms the role tip for this user and stores
                    // the org type in AppPrefs.
                    tvOrgName.setText(checkedOrg.getOrgName());
                    AppPrefs.setShowRoleTip(userId + "",true);
                    AppPrefs.setOrgType(checkedOrg.getType());
                }
            }

            @Override
            public void b(com.d.a.j.f<ResponseBean<List<JLBOrgBean>>> response) {
                super.b(response);
                Throwable e = response.f();
                handleError((Exception) e);
            }
        });
    }
    
    /**
     * Scans the whole list and keeps the last org whose isChecked is true, so when two are checked
     * the later one wins; null or empty input gives null.
     */
    private JLBOrgBean findCheckedOrg(List<JLBOrgBean> orgList){
        JLBOrgBean checkedOrg = null;
        if(orgList != null && !orgList.isEmpty()){
            for(JLBOrgBean orgBean : orgList){
                if(orgBean.isChecked()){
                    checkedOrg = orgBean;
                }
            }
        }
        return checkedOrg;
    }

    /**
     * Maps orgList to the three cases that loadOrgList and the title click check use: any size
     * above one, for example 5, gives 2.
     */
    private int getOrgCount() {
        int count = 1;//0 : 没有； 1：一个； 2：多个
        if(orgList == null || orgList.isEmpty()){
            count = 0;
        }else{
            if(orgList.size() != 1){
                count = 2;
            }
        }
        return count;
    }

    /**
     * The reverse of the dismiss listener: up arrow, popup dropped below the title bar, gray layer
     * shown and true reported to the host.
     */
    private void showOrgPopup(){
        updateArrowIcon(true);
        orgSelectPopup.showAsDropDown(rlTitle);
        grayLayout.setVisibility(View.VISIBLE);
        if (popWindowListener != null) {
            popWindowListener.onPopStateChanged(true);
        }
    }

    /**
     * Asks the server to make the org of employeeId current; orgBean supplies the title and type
     * stored once the request completes, and silent suppresses handleError on failure.
     */
    private void switchOrg(String employeeId, final boolean silent, final JLBOrgBean orgBean) {
        JlbApi.getInstance().switchOrg(this, employeeId, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void a(com.d.a.j.f<ResponseBean<Void>> response) {
                if(orgSelectPopup != null) {
                    // Dismissing here also runs the dismiss listener, which resets the arrow and
                    // the gray layer.
                    orgSelectPopup.dismiss();
                }
                // Reloads the home page, after onRefresh's one-second delay.
                onRefresh();
                tvOrgName.setText(orgBean.getOrgName());
                AppPrefs.setShowRoleTip(userId + "", true);
                AppPrefs.setOrgType(orgBean.getType());
            }

            @Override
            public void b(com.d.a.j.f<ResponseBean<Void>> response) {
                super.b(response);
                if(!silent) {
                    Exception e = (Exception) response.f();
                    handleError(e);
                }
            }
        });
    }

    /**
     * Implemented by the host to track the popup: showOrgPopup calls it with true and the dismiss
     * listener calls it with false.
     */
    public interface PopWindowListener{
        void onPopStateChanged(boolean isShowing);
    }

    /**
     * setCompoundDrawables uses the drawable's own bounds, so each arrow is bounded to its minimum
     * size before it is placed to the right of the org name; true gives the up arrow and false the
     * down arrow.
     */
    private void updateArrowIcon(boolean bottomArrow) {
        if (!bottomArrow) {
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_arrow_down_black);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvOrgName.setCompoundDrawables(null, null, drawable, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_arrow_up_black);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvOrgName.setCompoundDrawables(null, null, drawable, null);
        }
    }

    /**
     * Shows GuideFragment as a dialog under the tag guide_dialog and records in AppPrefs that it
     * was shown, so initViews skips it from then on.
     */
    private void showGuideDialog(){
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        GuideFragment guideFragment = GuideFragment.newInstance();
        if(guideFragment.isAdded()) return;
        guideFragment.show(fragmentManager, "guide_dialog");
        AppPrefs.setGuideShown(true);
    }
    
    /**
     * Unregisters eventObservable under the same EventMessage class-name key it was observed with;
     * does nothing if no subscription was made.
     */
    private void cacheEventObservable() {
        if (eventObservable == null) {
            return;
        }
        RxEventBus.getInstance().unsubscribe(EventMessage.class.getName(), eventObservable);
    }
    
    /**
     * Delivers events on the main thread because both handlers touch views. REFRESH_PRINCIPAL_LIST
     * reloads the org list, REFRESH_USER_DETAIL rewrites the greeting and user sign, and other
     * types are ignored.
     */
    private void subscribeRefreshEvents(){

        eventObservable = RxEventBus.getInstance().observe(EventMessage.class.getName(), EventMessage.class);
        eventObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                onEvent((EventMessage) o);
            }

            public void onEvent(EventMessage event){
                EventMessage.EventType type = event.getType();
                if(type == EventMessage.EventType.REFRESH_PRINCIPAL_LIST){
                    loadOrgList();
                }else if(type == EventMessage.EventType.REFRESH_USER_DETAIL){
                    JLBUserDetail userDetail = (JLBUserDetail) event.getData();
                    // A null payload leaves the header unchanged; the view null checks cover
                    // events that arrive before initViews creates the header views, since the
                    // subscription is made first.
                    if(userDetail == null) return;
                    if(welcomeTitle != null) {
                        String title = String.format("%s，%s", TimeUtils.getGreeting(), userDetail.getNickName());
                        welcomeTitle.setText(title);
                    }
                    if(welcomeContent != null && !TextUtils.isEmpty(userDetail.getUserSign())){
                        welcomeContent.setText(userDetail.getUserSign());
                    }
                }
            }
        });
    }

    /**
     * Sends the tapped icon's code to the banner count endpoint; the response body is not used.
     */
    private void reportIconClick(String iconCode){
        JlbApi.getInstance().getBannerCount(this, iconCode, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void a(com.d.a.j.f<ResponseBean<Void>> response) {
                
            }
        });
    }
}
