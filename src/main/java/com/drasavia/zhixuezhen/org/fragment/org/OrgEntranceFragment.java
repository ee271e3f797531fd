/*
 * Hosts the organisation area as four pages in a pager driven by a bottom tab bar, with page index
 * matching tab index. Tab 0 switches at once. Any other tab first fetches OrgInfo off the main
 * thread and switches only when the account is an organisation; otherwise it opens the returned
 * redirect URL and falls back to tab 0. The fetched department id and name are cached in fields
 * and handed to page 3 whenever it becomes current. Title bar parts, bar colours and activity
 * results are all forwarded to whichever child page is current, and back always returns to page 0
 * before closing.
 */
package com.drasavia.zhixuezhen.org.fragment.org;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import bolts.Continuation;
import bolts.Task;
import com.drasavia.zhixuezhen.base.AbsBaseActivity;
import com.drasavia.zhixuezhen.base.widget.IOSLikeTabBar;
import com.drasavia.zhixuezhen.org.widget.JLBViewPager;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.ServiceLocator;
import com.drasavia.zhixuezhen.org.RenewalDialogStore;
import com.drasavia.zhixuezhen.org.activity.WebContainerActivity;
import com.drasavia.zhixuezhen.org.base.BaseFragment;
import com.drasavia.zhixuezhen.org.base.FragmentArrayPagerAdapter;
import com.drasavia.zhixuezhen.org.base.ShellActivity;
import com.drasavia.zhixuezhen.org.fragment.org.search.OrgSearchFragment;
import com.drasavia.zhixuezhen.org.logging.ConfigurableLogPoint;
import com.drasavia.zhixuezhen.org.logging.CountLogPoint;
import com.drasavia.zhixuezhen.org.logging.DeviceLogInfo;
import com.drasavia.zhixuezhen.org.model.org.OrgInfo;
import com.drasavia.zhixuezhen.org.util.AppPrefs;
import com.drasavia.zhixuezhen.org.util.StringUtil;
import com.drasavia.zhixuezhen.org.widget.TryItFreeDialogHelper;

import java.util.concurrent.Callable;

/**
 * 组织入口
 */
public class OrgEntranceFragment extends BaseFragment {

    /**
     * Keys of the argument bundle. OrgPagerAdapter passes the whole bundle to every child page, so
     * the children can read these keys too.
     */
    private static final String EXTRA_ORG_MSG = "extra_org_msg";
    private static final String EXTRA_CURRENT_PAGE = "extra_current_page";
    private static final String EXTRA_TEMPLATE_ID = "extra_template_id";

    private JLBViewPager viewPager;
    private IOSLikeTabBar tabBar;

    /**
     * Page to open first, read from the arguments; 0 when there are no arguments.
     */
    private int currentPage;
    /**
     * Cached from the last successful OrgInfo fetch and null until one succeeds; onPageSelected
     * forwards both to page 3.
     */
    private String deptId;
    private String deptName;

    public static Bundle newArguments(String orgMsg) {
        return buildArgs(orgMsg, 0);
    }

    public static Bundle buildArgs(String orgMsg, int currentPage) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_ORG_MSG, orgMsg);
        bundle.putInt(EXTRA_CURRENT_PAGE, currentPage);
        return bundle;
    }

    /**
     * Opens on page 0; the template id reaches the child pages only through the shared bundle.
     */
    public static Bundle buildTemplateArgs(long templateId) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_CURRENT_PAGE, 0);
        bundle.putLong(EXTRA_TEMPLATE_ID, templateId);
        return bundle;
    }

    @Override
    public void onViewInflated(View view) {
        super.onViewInflated(view);

        Bundle bundle = getArguments();
        if (bundle != null) {
            currentPage = bundle.getInt(EXTRA_CURRENT_PAGE);
        }

        viewPager = (JLBViewPager) view.findViewById(R.id.view_pager_org);
        // Page changes come only from tab taps, the redirect fallback and back handling. An
        // offscreen limit of 5 is above the four pages, so every child stays alive while the pager
        // does.
        viewPager.setNoScroll(true);
        viewPager.setOffscreenPageLimit(5);
        viewPager.setAdapter(createPagerAdapter());

        tabBar = (IOSLikeTabBar) view.findViewById(R.id.ios_like_tab_bar);
        tabBar.setBackgroundColor(0xffffffff);
        tabBar.setOnTabCheckedChangedListener(new IOSLikeTabBar.OnTabCheckedChangedListener() {
            @Override
            public void onTabChecked(final int index, IOSLikeTabBar.TabItem checkedItem, IOSLikeTabBar bar) {
                // Logged before the org check, so a tap that later fails or redirects is still
                // counted.
                trackTabClick(index);
                if (index == 0) {
                    viewPager.setCurrentItem(0, false);
                    setupTitleBar();
                } else {
                    // The pager stays on its old page until the fetch returns. On failure only the
                    // error is handled and the pager is not moved.
                    showLoading();
                    Task.callInBackground(new Callable<OrgInfo>() {
                        @Override
                        public OrgInfo call() throws Exception {
                            return ServiceLocator.createApiFactory().getOrgInfo();
                        }
                    }).continueWith(new Continuation<OrgInfo, Void>() {
                        @Override
                        public Void then(Task<OrgInfo> task) throws Exception {
                            dismissLoading();
                            if (task.isFaulted()) {
                                handleError(task.getError());
                            } else {
                                OrgInfo orgInfo = task.getResult();
                                // Assigned before setCurrentItem below, because that call fires
                                // onPageSelected, which reads these fields when index is 3.
                                deptId = orgInfo.getDeptId();
                                deptName = orgInfo.getDeptName();
                                if (orgInfo.isOrg) {
                                    viewPager.setCurrentItem(index, false);
                                    setupTitleBar();
                                    promptRenewalIfNeeded(orgInfo.orgMsg, orgInfo.isVip);
                                } else if (index != 0) {
                                    // Non-org accounts see the redirect page instead, and both
                                    // pager and tab bar are set back to 0 so they stay in step.
                                    WebContainerActivity.start(getContext(), orgInfo.redirectUrl);
                                    viewPager.setCurrentItem(0, false);
                                    tabBar.selectTab(0, false);
                                }

                                // Runs after every successful fetch, whichever branch was taken.
                                TryItFreeDialogHelper helper = new TryItFreeDialogHelper(getContext());
                                helper.showTryItFree(orgInfo);
                            }
                            return null;
                        }
                    }, Task.UI_THREAD_EXECUTOR, newCancellableTask());
                }
            }
        });

        tabBar.setTabItems(createTabItems());

        // Page 0 is the pager's starting item, so only other pages need an explicit tab selection.
        if (currentPage != 0) {
            tabBar.selectTab(currentPage, true);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Page 3 receives the department through its own onActivityResult with request
                // code 211 and RESULT_OK (-1), the same path a real result would take.
                if (viewPager.getCurrentItem() == 3){
                    // 传出部门ID和部门名称
                    Intent intent = new Intent();
                    intent.putExtra("dept_id", deptId);
                    intent.putExtra("dept_name", deptName);
                    currentChildFragment().onActivityResult(211, -1, intent);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Each of the four tab indexes logs its own event key; any other index logs nothing.
     */
    private void trackTabClick(int index) {
        DeviceLogInfo deviceInfo = new DeviceLogInfo(getActivity());
        switch (index) {
            case 0:
                new CountLogPoint(deviceInfo, 8002, "8002.3", 2004).logFragment(this);
                break;
            case 1:
                new CountLogPoint(deviceInfo, 8002, "8002.4", 2006).logFragment(this);
                break;
            case 2:
                new CountLogPoint(deviceInfo, 8002, "8002.5", 2007).logFragment(this);
                break;
            case 3:
                new CountLogPoint(deviceInfo, 8002, "8002.6", 2008).logFragment(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTitleBarCenter(AbsBaseActivity activity, ViewGroup viewGroup) {
        super.onTitleBarCenter(activity, viewGroup);
        // Clears the previous page's views so two children's titles never stack.
        viewGroup.removeAllViewsInLayout();
        BaseFragment fragment = currentChildFragment();
        if (fragment != null) {
            fragment.onTitleBarCenter(activity, viewGroup);
        }
    }

    @Override
    public void onTitleBarLeft(AbsBaseActivity activity, ViewGroup viewGroup) {
        super.onTitleBarLeft(activity, viewGroup);
        BaseFragment fragment = currentChildFragment();
        if (fragment != null) {
            fragment.onTitleBarLeft(activity, viewGroup);
        }
    }

    @Override
    public void onTitleBarRight(AbsBaseActivity activity, ViewGroup viewGroup) {
        super.onTitleBarRight(activity, viewGroup);
        // The search icon exists only on page 0; other pages get just what the superclass adds.
        if (viewPager.getCurrentItem() == 0) {
            activity.getTitleBar().addIconButton(viewGroup, R.drawable.icon_search, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ConfigurableLogPoint(new DeviceLogInfo(getContext())).
                            setModuleId(2005).
                            setEventKey("2005.2").logFragment(OrgEntranceFragment.this);
                    // The click is logged even when the double-click guard then drops it.
                    if (!StringUtil.isFastDoubleClick()) {
                        ShellActivity.startShell(OrgSearchFragment.class, getActivity());
                    }
                }
            });
        }
    }

    /**
     * Always consumes back. From a later page it returns to page 0 and rebuilds the title bar;
     * from page 0 it closes the activity.
     */
    @Override
    public boolean shouldInterceptBack() {
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0, false);
            tabBar.selectTab(0, false);
            setupTitleBar();
        } else {
            finishActivity();
        }
        return true;
    }

    /**
     * Results go to the current page only; the superclass sees them only when no page is attached.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BaseFragment fragment = currentChildFragment();
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Nullable
    private BaseFragment currentChildFragment() {
        FragmentArrayPagerAdapter pagerAdapter = (FragmentArrayPagerAdapter) viewPager.getAdapter();
        if (pagerAdapter != null) {
            BaseFragment fragment = (BaseFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
            if (fragment.isAdded()) {
                return fragment;
            }
        }
        return null;
    }

    @Override
    public int getTitleBarColor() {
        BaseFragment fragment = currentChildFragment();
        if (fragment != null) {
            return fragment.getTitleBarColor();
        }
        return super.getTitleBarColor();
    }

    @Override
    public int getStatusBarColor() {
        BaseFragment fragment = currentChildFragment();
        if (fragment != null) {
            return fragment.getStatusBarColor();
        }
        return super.getStatusBarColor();
    }

    /**
     * Shows the renewal prompt at most once per user id: a stored count of 0 with a non-empty
     * message and a non-VIP account shows it and stores 1, and any later call reads 1 and skips.
     */
    private void promptRenewalIfNeeded(String orgMsg, boolean isVip) {
        long uid = AppPrefs.getUid();
        int count = queryRenewalCount(uid);
        if (!StringUtil.isEmpty(orgMsg) && count <= 0 && !isVip) {
            RenewalVipDialog dialog = new RenewalVipDialog(orgMsg);
            dialog.showDialog(getBaseActivity2());
            RenewalDialogStore dialogStore = RenewalDialogStore.create(getContext());
            dialogStore.setShownCount(++count, uid);
        }
    }

    private int queryRenewalCount(long uid) {
        RenewalDialogStore dialogStore = RenewalDialogStore.create(getContext());
        return dialogStore.getShownCount(uid);
    }

    /**
     * Order must match createPagerAdapter, since tab index is used directly as page index and
     * index 3 is the page that gets department data.
     */
    private IOSLikeTabBar.TabItem[] createTabItems() {
        IOSLikeTabBar.TabItem[] items = new IOSLikeTabBar.TabItem[] {
                IOSLikeTabBar.TabItem.of(getContext(), R.string.tab_create_activity, R.color.color_tab_bar_title, R.drawable.icon_tab_create_activity, R.drawable.icon_tab_create_activity_checked),
                IOSLikeTabBar.TabItem.of(getContext(), R.string.tab_my_activities, R.color.color_tab_bar_title, R.drawable.icon_tab_my_activities, R.drawable.icon_tab_my_activities_checked),
                IOSLikeTabBar.TabItem.of(getContext(), R.string.tab_cases_pool, R.color.color_tab_bar_title, R.drawable.icon_tab_cases_pool, R.drawable.icon_tab_cases_pool_checked),
                IOSLikeTabBar.TabItem.of(getContext(), R.string.tab_vip_central, R.color.color_tab_bar_title, R.drawable.icon_tab_user_central, R.drawable.icon_tab_user_central_checked),
        };
        return items;
    }

    /**
     * New child fragments on every call; it is only called from onViewInflated.
     */
    private PagerAdapter createPagerAdapter() {
        Fragment[] fragments = new Fragment[] {
                new com.drasavia.zhixuezhen.org.fragment.org.center.RecruitTemplateHostFragment(),
                new com.drasavia.zhixuezhen.org.fragment.org.center.MyActivitiesFragment(),
                new com.drasavia.zhixuezhen.org.fragment.org.center.CasesPoolHostFragment(),
                new com.drasavia.zhixuezhen.org.fragment.org.center.VipCentralFragment()
        };
        return new OrgPagerAdapter(getChildFragmentManager(), fragments, getArguments());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_org_entrance;
    }

    /**
     * Gives every child page the host's argument bundle.
     */
    private static class OrgPagerAdapter extends FragmentArrayPagerAdapter {

        private final Bundle args;

        public OrgPagerAdapter(FragmentManager fm, Fragment[] data, Bundle args) {
            super(fm, data);
            this.args = args;
        }

        @Override
        public Fragment getItem(int position) {
            return getFragmentFromArray(position);
        }

        @Override
        public Fragment getFragmentFromArray(int index) {
            Fragment fragment = super.getFragmentFromArray(index);
            // setArguments is called only when the fragment doesn't already hold this exact
            // bundle, so repeated getItem calls don't reassign it. A null bundle leaves each
            // child's own arguments unchanged.
            if (args != null && fragment.getArguments() != args) {
                fragment.setArguments(args);
            }
            return fragment;
        }
    }

}
