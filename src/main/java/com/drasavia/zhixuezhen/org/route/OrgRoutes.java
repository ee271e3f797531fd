/*
 * Declares the org module's deep-link paths, tests whether an incoming intent or URI belongs to
 * this module, and holds the ordered route table that maps a push id to its handler. Each table
 * entry stacks wrappers around a destination: VersionCheckRoute outermost, then
 * PerfectOrgInfoRoute and RecruitPermissionRoute where present. An update check therefore runs
 * before the account and permission checks, and the page opens only after all of them pass.
 */
package com.drasavia.zhixuezhen.org.route;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.drasavia.zhixuezhen.app.deeplink.PushCallback;
import com.drasavia.zhixuezhen.app.deeplink.PushRoute;
import com.drasavia.zhixuezhen.app.deeplink.PushRouteDispatcher;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.fragment.mine.OrgInfoFragment;
import com.drasavia.zhixuezhen.org.fragment.org.GetToBeVipFragment;
import com.drasavia.zhixuezhen.org.fragment.org.order.OrderTabFragment;

import java.util.Arrays;
import java.util.List;

/**
 * 文件说明：
 * 路由和其接口的注册定义
 */
public class OrgRoutes {

    /**
     * Bound to ExternalViewRoute in the table below, so it opens externally rather than in the
     * app.
     */
    public static final String mainPath = "/main";

    // 教育机构账号首页
    public static final String orgPath = "/org";

    // 扫描
    public static final String scanPath = "/scan";

    // web 页
    public static final String viewPath = "/view";

    // 续费vip
    public static final String rechargeVipPath = "/org/rechargeVip";

    // 兑换vip
    public static final String exchangeVipPath = "/org/exchangeVip";

    // 编辑机构信息
    public static final String editOrgInfoPath = "/org/editOrgInfo";

    // 我的订单
    public static final String orderListPath = "/org/orderlist";

    // 机构简介
    public static final String institutionProfilePath = "/institution/profile";
    // 推广模版
    public static final String institutionMouldPath = "/institution/mould";
    // 精彩活动
    public static final String institutionActivityPath = "/institution/activity";
    // 成功案例
    public static final String institutionExamplePath = "/institution/example";


    /**
     * Only ACTION_VIEW intents qualify; their data URI then has to pass matchesOrgUri.
     */
    public static boolean matchesViewIntent(Intent intent) {
        if (!TextUtils.equals(intent.getAction(), Intent.ACTION_VIEW)) {
            return false;
        }
        Uri uri = intent.getData();
        return matchesOrgUri(uri);
    }

    public static boolean matchesOrgUri(Uri uri) {
        if (!TextUtils.equals(uri.getScheme(), "jlborg")) {
            return false;
        }
        if (!TextUtils.equals(uri.getHost(), "zxzorg")) {
            return false;
        }
        return true;
    }

    /**
     * The logger is the PushCallback given to every PushRouteDispatcher entry. The single checker
     * instance is shared by all wrappers, since OrgPermissionChecker holds no fields.
     */
    private static final PushCallback logger = new RouteLogger();
    private static final PermissionChecker permissionChecker = new OrgPermissionChecker();

    /**
     * Order matters because findRoute returns the first match. Every wrapper shown here delegates
     * matches inward, so the innermost route's pattern decides. In the two VIP entries the
     * org-account check runs before the recruit check, because PerfectOrgInfoRoute dispatches its
     * wrapped RecruitPermissionRoute only on success. The last five entries are wrapped again in
     * PushRouteDispatcher together with the logger.
     */
    public static final List<? extends PushRoute> routes = Arrays.asList(
            new VersionCheckRoute(new OrgHomeRoute(orgPath)),
            new VersionCheckRoute(new ScanRoute(scanPath)),
            new VersionCheckRoute(new ExternalViewRoute(mainPath)),
            new VersionCheckRoute(new PerfectOrgInfoRoute(
                    new RecruitPermissionRoute(
                            new com.drasavia.zhixuezhen.app.deeplink.ActivityRoute(rechargeVipPath, R.string.vip_renewal, GetToBeVipFragment.class), permissionChecker), permissionChecker)),
            new VersionCheckRoute(new PerfectOrgInfoRoute(
                    new RecruitPermissionRoute(
                            new ExchangeVipRoute(exchangeVipPath), permissionChecker), permissionChecker)),
            new VersionCheckRoute(new com.drasavia.zhixuezhen.app.deeplink.ActivityRoute(editOrgInfoPath, R.string.mine_org_info, OrgInfoFragment.class)),
            new VersionCheckRoute(new com.drasavia.zhixuezhen.app.deeplink.ActivityRoute(orderListPath, R.string.org_my_order, OrderTabFragment.class)),

            new PushRouteDispatcher(new VersionCheckRoute(new RecruitWebRoute(viewPath, permissionChecker)), logger),
            new PushRouteDispatcher(new VersionCheckRoute(new RecruitPermissionRoute(new ProfileRoute(institutionProfilePath), permissionChecker)), logger),
            new PushRouteDispatcher(new VersionCheckRoute(new RecruitPermissionRoute(new MouldRoute(institutionMouldPath), permissionChecker)), logger),
            new PushRouteDispatcher(new VersionCheckRoute(new RecruitPermissionRoute(new InstitutionActivityRoute(institutionActivityPath), permissionChecker)), logger),
            new PushRouteDispatcher(new VersionCheckRoute(new RecruitPermissionRoute(new ExampleRoute(institutionExamplePath), permissionChecker)), logger)
    );

    /**
     * Linear scan in list order. Returns null when nothing matches, so callers must handle a
     * missing route.
     */
    public static PushRoute findRoute(String pushId) {
        for (PushRoute route : routes) {
            if (route.matches(pushId)) {
                return route;
            }
        }
        return null;
    }
}
