/*
 * Declares the organisation-side service calls: organisation info, VIP bundles, banners, wallet,
 * orders, withdrawals, real-name data, settings, message orders, payment info and several lists.
 * Every method declares JSONException and HttpException, so callers must catch or rethrow both.
 * Results come back as model beans, or for notices, members, records and details as raw org.json
 * values that the caller reads itself.
 */
package com.drasavia.zhixuezhen.org.api;

import com.drasavia.zhixuezhen.app.pay.PayInfo;
import com.drasavia.zhixuezhen.module.order.OrderInfo;
import com.drasavia.zhixuezhen.org.model.HttpException;
import com.drasavia.zhixuezhen.org.model.org.Banners;
import com.drasavia.zhixuezhen.org.model.org.GetToBeVipBundle;
import com.drasavia.zhixuezhen.org.model.org.KeyValueBean;
import com.drasavia.zhixuezhen.org.model.org.OrderBean;
import com.drasavia.zhixuezhen.org.model.org.OrgInfo;
import com.drasavia.zhixuezhen.org.model.org.wallet.AccountInfo;
import com.drasavia.zhixuezhen.org.model.org.wallet.MsgOrder;
import com.drasavia.zhixuezhen.org.model.org.wallet.RealNameBean;
import com.drasavia.zhixuezhen.org.model.org.wallet.WalletBean;
import com.drasavia.zhixuezhen.org.model.org.wallet.WithdrawalsBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Package-private, so only types in this package can implement or refer to it.
 */
interface OrgApi {
    /**
     * Interface fields are implicitly public static final; none of these seven keys is used inside
     * the interface itself.
     */
    String MY_ACTIVITY = "myactivity";
    String CASE_POOL = "casepool";
    String VIP_LIST = "viplist";
    String PROTOCOL = "protocol";
    String QUESTION = "question";
    String RECHARGE = "recharge";
    String ORG_SET = "orgset";

    OrgInfo getOrgInfo() throws JSONException, HttpException;

    /**
     * Overload taking a refresh flag; how it differs from the no-argument form is left to each
     * implementation.
     */
    OrgInfo getOrgInfo(boolean isRefresh) throws JSONException, HttpException;

    GetToBeVipBundle getToBeVipBundle() throws JSONException, HttpException;

    List<KeyValueBean> getKeyValues(String[] keys, String productId) throws JSONException, HttpException;

    String getDetailText(String detailId) throws JSONException, HttpException;

    Banners getBanners() throws JSONException, HttpException;

    boolean checkStatus(long id) throws JSONException, HttpException;

    WalletBean getWallet() throws JSONException, HttpException;

    OrderBean getOrder(int roleId, int flowType, int page) throws JSONException, HttpException;

    WithdrawalsBean getWithdrawals(int walletId, int page) throws JSONException, HttpException;

    AccountInfo getAccountInfo() throws JSONException, HttpException;

    boolean checkAccess(String operateNo, long infoId) throws JSONException, HttpException;

    RealNameBean getRealName() throws JSONException, HttpException;

    RealNameBean updateRealName(RealNameBean realNameBean, int type) throws JSONException, HttpException;

    void saveSetting(String groupName, String payAccount) throws JSONException, HttpException;

    String fetchContent(String key) throws JSONException, HttpException;

    MsgOrder submitMsgOrder(String contactName, String mobile, float sendSum, String packageId) throws JSONException, HttpException;

    OrderInfo getDetailInfo(String orderNo) throws JSONException, HttpException;

    void removeItem(String orderNo) throws JSONException, HttpException;

    PayInfo getPayInfo(String orderNo, int payType) throws JSONException, HttpException;

    /**
     * These three list calls take no arguments, so any filtering or user context must come from
     * the implementation's own state.
     */
    JSONArray getNoticeList() throws JSONException, HttpException;

    JSONArray getMemberList() throws JSONException, HttpException;

    JSONArray getRecordList() throws JSONException, HttpException;

    OrderBean getOrderByType(int roleId, int serviceType, int page) throws JSONException, HttpException;

    boolean checkVip() throws JSONException, HttpException;

    /**
     * Returns an untyped JSON object, leaving field access and its JSONException to the caller.
     */
    JSONObject getDetail(long infoId, int serviceType) throws JSONException, HttpException;

    void removeSession(String sessionNo) throws JSONException, HttpException;
}
