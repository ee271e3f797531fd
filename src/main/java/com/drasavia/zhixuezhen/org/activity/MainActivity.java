/*
 * Hosts the two-page main screen, with TableFragment and MineFragment in a ViewPager driven by a
 * bottom navigation bar, and is also the entry point for app links sent as view intents.
 * onLayoutCreated binds views, asks for runtime permissions, builds the pages, and then handles
 * the launch intent after a short delay. Later intents come through onNewIntent and take the same
 * handleIntent path. It also starts push and crash reporting with the stored user id and checks
 * for forced updates. While TableFragment reports its popup as shown, a gray overlay covers the
 * screen and the bottom bar's views are disabled.
 */
package com.drasavia.zhixuezhen.org.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drasavia.zhixuezhen.app.deeplink.PushRoute;
import com.drasavia.zhixuezhen.base.widget.MessageAlertDialog;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.base.ActivityTracker;
import com.drasavia.zhixuezhen.org.base.BaseActivity;
import com.drasavia.zhixuezhen.org.base.BaseFragment;
import com.drasavia.zhixuezhen.org.fragment.MineFragment;
import com.drasavia.zhixuezhen.org.fragment.TableFragment;
import com.drasavia.zhixuezhen.org.logging.CountLogPoint;
import com.drasavia.zhixuezhen.org.logging.DeviceLogInfo;
import com.drasavia.zhixuezhen.org.model.NewVersionDesc;
import com.drasavia.zhixuezhen.org.push2.PushHelper;
import com.drasavia.zhixuezhen.org.route.ActivityNavigator;
import com.drasavia.zhixuezhen.org.route.OrgRoutes;
import com.drasavia.zhixuezhen.org.update.VersionChecker;
import com.drasavia.zhixuezhen.org.util.AppPrefs;
import com.drasavia.zhixuezhen.org.util.AppStartupHelper;
import com.drasavia.zhixuezhen.org.widget.BottomNavigationViewEx;
import com.drasavia.zhixuezhen.org.widget.JLBViewPager;
import com.tencent.bugly.crashreport.CrashReport;

import org.cybelix.android.util.PermissionHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MainActivity extends BaseActivity implements TableFragment.PopWindowListener {
    @BindView(R.id.viewpager)
    JLBViewPager mViewPager;

    @BindView(R.id.bottom_nav_view)
    BottomNavigationView mbnv;

    @BindView(R.id.gray_layout)
    View grayLayout;
    @BindView(R.id.rl_bottom)
    View rlBottom;

    /**
     * The order is fixed: index 0 is TableFragment and index 1 is MineFragment, and onPageSelected
     * relies on this when it casts.
     */
    private List<BaseFragment> fragments;
    private MainPagerAdapter pagerAdapter;

    @Override
    protected boolean isTitleBarVisible() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onLayoutCreated(View rootView) {
        ButterKnife.bind(this);
        requestPermissions();
        loadAdAndEnter();
        setupViews();

        // handleIntent runs 100 ms later rather than inline; when no access token is stored, it
        // starts LoginActivity and finishes this activity.
        runDelayedIfAlive(100, new Runnable() {
            @Override
            public void run() {
                handleIntent(getIntent());
            }
        });

        PushHelper.getInstance().initialize2(this);
        CrashReport.setUserId(this, String.valueOf(AppPrefs.getUid()));
        AppStartupHelper.onMainStarted(this);
        // Only forced updates are shown on the main screen
        new VersionChecker(MainActivity.this, false) {
            @Override
            public void showUpdate(NewVersionDesc desc) {
                // The checker is built with false and runs at once; only descriptions whose policy
                // is Force reach the default showUpdate, and all others are dropped without any
                // message.
                if (desc.getUpdatePolicy() == NewVersionDesc.UpdatePolicy.Force) {
                    super.showUpdate(desc);
                }
            }
        }.checkForUpdate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the superclass and also to the visible page's fragment.
        super.onActivityResult(requestCode, resultCode, data);
        // getCurrentFragment picks the page by the pager's current index; for example, index 1
        // gives MineFragment.
        getCurrentFragment().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Empty here; onLayoutCreated calls it between requestPermissions and setupViews, so a
     * subclass can add work at that point.
     */
    protected void loadAdAndEnter() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Links delivered to an existing instance, for example one started with
        // FLAG_ACTIVITY_SINGLE_TOP, arrive here instead of through onCreate.
        if (handleIntent(intent)) {
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeActivity in onDestroy, so ActivityTracker holds this activity only
        // while it exists.
        ActivityTracker.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityTracker.removeActivity(this);
    }

    @Override
    public void onPopStateChanged(boolean isShown) {
        Log.i("MainActivity", "onShow");
        // The overlay and the bottom bar's enabled state both follow isShown, so tabs cannot be
        // switched while the popup is open.
        grayLayout.setVisibility(isShown ? View.VISIBLE : View.GONE);
        if (isShown) {
            setViewTreeEnabled(rlBottom, false);
        } else {
            setViewTreeEnabled(rlBottom, true);
        }
    }

    /**
     * Walks the tree breadth first, using a queue of ViewGroups. Each group is set when it is
     * dequeued, and each non-group child is set while its parent is scanned. For example, with
     * root R holding group G and button B, the order is R, then B (with G queued), then G and its
     * children. A null root is ignored, and a plain view is set on its own.
     */
    public static void setViewTreeEnabled(View root, boolean enable) {
        if (root == null) {
            return;
        }

        if (!(root instanceof ViewGroup)) {
            root.setEnabled(enable);
            return;
        }

        ViewGroup rootViewGroup = (ViewGroup) root;
        LinkedList<ViewGroup> groups = new LinkedList<>();
        groups.add(rootViewGroup);

        ViewGroup group;
        while (!groups.isEmpty()) {
            group = groups.removeFirst();
            group.setEnabled(enable);
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i) instanceof ViewGroup) {
                    groups.addLast((ViewGroup) group.getChildAt(i));
                } else {
                    group.getChildAt(i).setEnabled(enable);
                }
            }

        }
    }

    protected void setupViews() {
        // Under Android's View.setOnClickListener, even a null listener makes the view clickable,
        // so the gray overlay takes touches meant for views beneath it. The casts below require
        // bottom_nav_view to be a BottomNavigationViewEx.
        grayLayout.setOnClickListener(null);
        ((BottomNavigationViewEx) mbnv).setShiftingMode(false);
        ((BottomNavigationViewEx) mbnv).setAnimationEnabled(false);

        ((BottomNavigationViewEx) mbnv).setLabelVisible(false);

        fragments = new ArrayList<>();
        fragments.add(TableFragment.newInstance());
        fragments.add(MineFragment.newInstance());

        mViewPager.setNoScroll(true);
        // The adapter holds the same list instance, so its page count and pages follow fragments.
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(pagerAdapter);
        ((BottomNavigationViewEx) mbnv).setupWithViewPager(mViewPager);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Switching to page 1 asks the TableFragment at index 0 to close its popup through
                // dismissOrgPopup.
                if (position == 1) {
                    TableFragment homeFragment = (TableFragment) fragments.get(0);
                    if (homeFragment != null)
                        homeFragment.dismissOrgPopup();
                }
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }
        });
        mbnv.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                DeviceLogInfo deviceLogInfo = new DeviceLogInfo(MainActivity.this);
                // Taps on the two known items are logged and accepted with true; for any other
                // item, false is returned, and BottomNavigationView then leaves that item
                // unselected.
                if (item.getItemId() == R.id.menu_music) {

                    CountLogPoint countLogPoint = new CountLogPoint(deviceLogInfo, 8002, "8002.1", 2003);
                    countLogPoint.logActivity(MainActivity.this);
                    return true;
                } else if (item.getItemId() == R.id.menu_backup) {

                    CountLogPoint countLogPoint = new CountLogPoint(deviceLogInfo, 8002, "8002.2", 2004);
                    countLogPoint.logActivity(MainActivity.this);
                    return true;
                }
                return false;
            }
        });

    }

    private BaseFragment getCurrentFragment() {
        // getItem returns the instance from fragments directly, not a fragment looked up in the
        // FragmentManager.
        return (BaseFragment) ((MainPagerAdapter) mViewPager.getAdapter()).getItem(mViewPager.getCurrentItem());
    }

    private void requestPermissions() {
        // Asks for seven permissions; if any is denied, a non-cancelable dialog appears whose
        // confirm button finishes this activity, so the main screen cannot be used without them.
        requestPermissionsWithCallback(new String[]{
                "android.permission.READ_PHONE_STATE",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.CAMERA",
                "android.permission.RECORD_AUDIO",
                "android.permission.ACCESS_NETWORK_STATE",
                "android.permission.ACCESS_WIFI_STATE",
        }, new PermissionHelper.ResultCallback() {

            @Override
            public void onPermissionsResult(int rc, String[] ps, int[] rs, boolean isAllGranted) {
                if (!isAllGranted) {
                    new MessageAlertDialog(MainActivity.this)
                            .build2()
                            .setMessage(getString(R.string.permission_insuffient))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            })
                            .show();
                }
            }
        });
    }

    private boolean handleIntent(Intent intent) {
        // Returns true for every intent that OrgRoutes accepts, whether routed or not, and false
        // otherwise, so callers can tell whether the intent was a link.
        if (OrgRoutes.matchesViewIntent(intent)) {
            if (!TextUtils.isEmpty(AppPrefs.getAccessToken())) {
                Uri uri = intent.getData();
                PushRoute route = OrgRoutes.findRoute(uri.getPath());
                // A path with no route is consumed with no action.
                if (route != null)
                    route.dispatch(uri, new ScanResultCallback(MainActivity.this));
                return true;
            } else {
                // Without a token, the link is dropped, the user is sent to LoginActivity and this
                // activity is finished.
                startActivityAndClearTop(LoginActivity.class);
                finish();
                return true;
            }
        }
        return false;
    }

    /**
     * Pages come straight from the shared list; FragmentPagerAdapter keeps the fragments it
     * creates attached by position.
     */
    private static class MainPagerAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> fragments;

        public MainPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    /**
     * Navigator handed to each dispatched route; it always reports the app as being in the
     * foreground.
     */
    private static final class ScanResultCallback extends ActivityNavigator {
        public ScanResultCallback(BaseActivity activity) {
            super(activity);
        }

        @Override
        public boolean isForeground() {
            return true;
        }

        @Override
        public void openPage(String pageTag, Uri uri) {
        }
    }
}
