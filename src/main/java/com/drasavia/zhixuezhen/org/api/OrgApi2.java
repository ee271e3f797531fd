/*
 * Implements OrgApi as a thin client over HTTP endpoints. Each public method builds a map of
 * string parameters and calls HttpHelper's getJsonChecked or postJsonChecked with a bearer-token
 * header, then unwraps the response's "rs" member; one call reads "result" instead. Simple lookups
 * return raw JSONObject or JSONArray values. Orders, wallet, withdrawals, real-name, account and
 * pay data are copied field by field into model beans, and the three paging parsers share the same
 * nested pick-up and extraInfo layout. The only instance state is the access token read once at
 * construction, so every request from one instance carries that same token.
 */
package com.drasavia.zhixuezhen.org.api;

import android.support.annotation.NonNull;

import com.drasavia.zhixuezhen.app.pay.PayInfo;
import com.drasavia.zhixuezhen.module.order.OrderInfo;
import com.drasavia.zhixuezhen.org.helper.UserSession;
import com.drasavia.zhixuezhen.org.model.HttpException;
import com.drasavia.zhixuezhen.org.model.org.Banners;
import com.drasavia.zhixuezhen.org.model.org.GetToBeVipBundle;
import com.drasavia.zhixuezhen.org.model.org.HistoryKeyword;
import com.drasavia.zhixuezhen.org.model.org.KeyValueBean;
import com.drasavia.zhixuezhen.org.model.org.OrderBean;
import com.drasavia.zhixuezhen.org.model.org.OrderPageList;
import com.drasavia.zhixuezhen.org.model.org.OrgInfo;
import com.drasavia.zhixuezhen.org.model.org.VipPackage;
import com.drasavia.zhixuezhen.org.model.org.VipPrivileges;
import com.drasavia.zhixuezhen.org.model.org.wallet.AccountInfo;
import com.drasavia.zhixuezhen.org.model.org.wallet.MsgOrder;
import com.drasavia.zhixuezhen.org.model.org.wallet.PickUpDetail;
import com.drasavia.zhixuezhen.org.model.org.wallet.PickUpInfo;
import com.drasavia.zhixuezhen.org.model.org.wallet.RealNameBean;
import com.drasavia.zhixuezhen.org.model.org.wallet.WalletBean;
import com.drasavia.zhixuezhen.org.model.org.wallet.WithdrawalsBean;
import com.drasavia.zhixuezhen.org.net.HttpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method blocks on network I/O. Each throws JSONException when a key read with a strict
 * getter is missing or has the wrong type, and declares HttpException, which comes from the
 * HttpHelper calls.
 */
public class OrgApi2 implements OrgApi {

    /**
     * These are values for the order-list state parameter. STATE_ALL (-1) is the value that
     * getOrder and getOrderByType treat as "no filter" and leave out of the request.
     */
    public static final int STATE_ALL=-1;
    public static final int STATE_NONE=0;
    public static final int STATE_PAID = 3;
    public static final int STATE_DONE = 4;
    public static final int STATE_REFUNDED = 6;
    public static final int STATE_CLOSED = 7;

    /**
     * Bearer token for the Authorization header of every request. It is assigned only in the
     * constructor, so an existing instance never sees a later change to the session token.
     */
    private String token;

    public OrgApi2() {
        // The token is read once here. A null token ends up as the header text "Bearer null",
        // because string concatenation turns null into "null".
        token = UserSession.getInstance().getAccessToken();
    }

    @Override
    public OrgInfo getOrgInfo() throws JSONException, HttpException {
        // Delegates with showActivityCount false, so no type parameter is sent.
        return getOrgInfo(false);
    }

    @Override
    public OrgInfo getOrgInfo(boolean showActivityCount) throws JSONException, HttpException {

        Map<String, String> params = new HashMap<>();
        // With the flag set, the request carries type=activityCount; otherwise the parameter map
        // stays empty.
        if(showActivityCount){
            params.put("type", "activityCount");
        }
        // Two requests run in sequence: org membership data from the rs object here, then the
        // user's brief profile from the result object below. A failure in either aborts the whole
        // call, and the first result is never returned on its own.
        JSONObject result = HttpHelper.getJsonChecked(HttpHelper.quaternaryBaseUrl + "/org/findUserOrgInfo",
                params, buildAuthHeaders()).getJSONObject("rs");

        JSONObject resultSecond = HttpHelper.getJsonChecked(HttpHelper.secondaryBaseUrl + "userProfile/get/brief", null,
                buildAuthHeaders()).getJSONObject("result");

        // Org fields are read with opt getters, so missing keys fall back to false, 0, an empty
        // string or the given default instead of throwing.
        String redirect = result.optString("redirect");
        boolean ifOrgUser = result.optBoolean("uservipflag");
        boolean orgUserFlag = result.optBoolean("orgUserFlag");
        String msg = result.optString("msg", "");
        long orgEndTime = result.optLong("orgEndTime");
        boolean isAdmin = result.optBoolean("isAdmin");
        String isAdminMsg = result.optString("isAdminMsg", "");
        String deptId = result.optString("deptId");
        String deptName = result.optString("deptName");
        int allowExampleLib = result.optInt("allowExampleLib");
        int deptCount = result.optInt("deptCount");
        String orgType = result.optString("orgType");

        // userId and nickName use strict getters, so a profile without them throws JSONException
        // even after the first request has succeeded.
        long userId = resultSecond.getLong("userId");
        String userName = resultSecond.getString("nickName");
        String userPhoto = resultSecond.optString("userPhoto", "");
        // adminVip is taken from the org result, not from the profile.
        String adminVip = result.optString("adminVip", "");
        // Arguments are positional. When adding a field, check the OrgInfo constructor's parameter
        // order, because neighbouring parameters share types, such as the two booleans and the
        // runs of Strings.
        return new OrgInfo(redirect, ifOrgUser, orgUserFlag, orgEndTime, msg, userId, userName, userPhoto, isAdmin, isAdminMsg, adminVip, deptId, deptName, allowExampleLib, deptCount, orgType);
    }

    @Override
    public GetToBeVipBundle getToBeVipBundle() throws JSONException, HttpException {

        // The rs object must hold both the authorityList and productList arrays. Each element
        // needs every key read with getString, and a single missing key throws and discards
        // everything parsed so far.
        JSONObject result = HttpHelper.getJsonChecked(HttpHelper.quaternaryBaseUrl + "/org/package/queryAuthPkgInfo",
                null, buildAuthHeaders()).getJSONObject("rs");
        //服务特权
        JSONArray authorityList = result.getJSONArray("authorityList");
        // Privileges keep the server's array order.
        int authCount = authorityList.length();
        List<VipPrivileges.VipPrivilege> vipPrivilegeList = new ArrayList<>(authCount);
        for (int i = 0; i < authCount; ++i) {
            JSONObject privilege = authorityList.getJSONObject(i);
            vipPrivilegeList.add(new VipPrivileges.VipPrivilege(privilege.getString("descr"), privilege.getString("logo")));
        }
        //商品列表
        JSONArray productList = result.getJSONArray("productList");
        int priceCount = productList.length();
        List<VipPackage> vipPackageList = new ArrayList<>(authCount);
        // Products become VipPackage entries in array order. Duration and price stay as unparsed
        // strings.
        for (int i = 0; i < priceCount; ++i) {
            JSONObject product = productList.getJSONObject(i);
            vipPackageList.add(new VipPackage(product.getString("duration"), product.getString("price"), product.getString("descr"), product.getString("productId")));
        }
        return new GetToBeVipBundle(new VipPrivileges(vipPrivilegeList), vipPackageList);
    }

    /**
     * 	创建订单，返回订单号
     */
    @Override
    public String fetchContent(String productId) throws JSONException, HttpException {
        Map<String, String> params = new HashMap<>();
        params.put("productId", productId);
        // Only productId is sent, and only orderNum is taken from rs. The result is an order
        // number of the kind that getDetailInfo and getPayInfo take.
        JSONObject result = HttpHelper.getJsonChecked(HttpHelper.quaternaryBaseUrl + "/org/package/createOrder",
                params, buildAuthHeaders()).getJSONObject("rs");
        return result.getString("orderNum");
    }

    /**
     * 	查询订单详情
     */
    @Override
    public OrderInfo getDetailInfo(String orderNum) throws JSONException, HttpException {
        Map<String, String> params = new HashMap<>();
        params.put("orderNum", orderNum);
        JSONObject result = HttpHelper.getJsonChecked(HttpHelper.quaternaryBaseUrl + "/org/package/queryOrderDetail",
                params, buildAuthHeaders()).getJSONObject("rs");
        // The whole rs object is passed unchanged to OrderInfo.parse.
        return OrderInfo.parse(result);
    }

    /**
     * 	兑换 vip 激活码
     */
    @Override
    public void removeItem(String vipCode) throws JSONException, HttpException {
        Map<String, String> params = new HashMap<>();
        params.put("vipCode", vipCode);
        // The returned JSON is ignored, so the method reports nothing beyond any exception
        // getJsonChecked throws.
        HttpHelper.getJsonChecked(HttpHelper.quaternaryBaseUrl + "/org/package/exchangeVipCode",
                params, buildAuthHeaders());
    }

    /**
     * 	按 codes 查询对应的文字
     */
    @Override
    public String getDetailText(String codes) throws JSONException, HttpException {
        Map<String, String> params = new HashMap<>();
        params.put("codes", codes);
        JSONObject result = HttpHelper.getJsonChecked(HttpHelper.quaternaryBaseUrl + "/org/marketing/queryOrgRedirect",
                params, buildAuthHeaders()).getJSONObject("rs");
        // The result is looked up under a key equal to the whole codes argument. Codes "banner"
        // reads rs.banner, while "a,b" would need rs to hold the literal key "a,b".
        return result.getString(codes);
    }

    /**
     * 说明: 检查班级是否属于机构
     */
    @Override
    public boolean checkStatus(long classId) throws JSONException, HttpException {
        Map<String, String> params = new HashMap<>();
        // A classId of 0 or below is not sent at all, so the server gets the request without a
        // classId parameter.
        if (classId > 0) {
            params.put("classId", String.valueOf(classId));
        }
        JSONObject result =
                HttpHelper.getJsonChecked(HttpHelper.quaternaryBaseUrl + "/class/findClassOrg.shtml", params, buildAuthHeaders())
                        .getJSONObject("rs");
        return result.getBoolean("ifOrgClass");
    }

    /**
     * 说明: 检查是否机构用户
     */
    @Override
    public boolean checkVip() throws JSONException, HttpException {
        // Same endpoint as checkStatus, but with no parameters, and it reads ifOrgUser instead of
        // ifOrgClass.
        JSONObject result =
                HttpHelper.getJsonChecked(HttpHelper.quaternaryBaseUrl + "/class/findClassOrg.shtml", null, buildAuthHeaders())
                        .getJSONObject("rs");
        return result.getBoolean("ifOrgUser");
    }

    /**
     * 说明: 检查是否已经存在
     * 反回true:已经存在  false:不存在
     */
    @Override
    public boolean checkAccess(String childName, long classId) throws JSONException, HttpException {
        Map<String, String> params = new HashMap<>();
        params.put("childName", childName);
        params.put("classId", String.valueOf(classId));
        // Here rs itself is the boolean rather than an object wrapping it.
        return HttpHelper.getJsonChecked(HttpHelper.quaternaryBaseUrl + "/class/checkIfStudentExist.shtml", params, buildAuthHeaders())
                .getBoolean("rs");
    }

    @Override
    public PayInfo getPayInfo(String orderNum, int payType) throws JSONException, HttpException {
        Map<String, String> params = new HashMap<>();
        params.put("orderNum", orderNum);
        // payType is sent as a decimal string. The returned PayInfo always has orderNum set, and
        // which other fields are filled depends on payType.
        params.put("payType", String.valueOf(payType));
        JSONObject result = HttpHelper.getJsonChecked(HttpHelper.quaternaryBaseUrl + "/org/package/payOrder",
                params, buildAuthHeaders()).getJSONObject("rs");
        PayInfo info = new PayInfo();
        info.setOrderNum(result.optString("orderNum"));
        // For payType 2 the sign value is itself JSON text. It is parsed a second time and split
        // into separate fields, and a missing or non-JSON sign makes the JSONObject constructor
        // throw JSONException.
        if (payType == 2) {
            // sign 字段里是一段 JSON
            String temp = result.optString("sign");
            JSONObject secondResult = new JSONObject(temp);
            info.setSign(secondResult.optString("sign"));
            info.setPackage(secondResult.optString("package"));
            info.setAppId(secondResult.optString("appid"));
            info.setPartnerId(secondResult.optString("partnerid"));
            info.setPrepayId(secondResult.optString("prepayid"));
            info.setNonceStr(secondResult.optString("noncestr"));
            info.setTimestamp(secondResult.optString("timestamp"));
        } else if (payType == 1) {
            info.setSign(result.optString("sign"));
        }

        return info;
    }

    @Override
    public JSONArray getRecordList() throws JSONException, HttpException {
        // rs must be an array here; getJSONArray throws if it is an object or missing.
        return HttpHelper.getJsonChecked(HttpHelper.quaternaryBaseUrl + "/org/front/banner", null, buildAuthHeaders()).getJSONArray("rs");
    }

    @Override
    public JSONArray getNoticeList() throws JSONException, HttpException {
        // Returned without parsing; callers read each template object themselves.
        return HttpHelper.getJsonChecked(HttpHelper.quaternaryBaseUrl + "/org/front/newTemplate", null, buildAuthHeaders()).getJSONArray("rs");
    }

    /**
     * 说明: 按分组分页查询模版
     */
    @Override
    public JSONObject getDetail(long groupId, int page) throws JSONException, HttpException {
        Map<String, String> params = new HashMap<>();
        // groupId and page are sent as decimal strings. The rs object is returned unparsed, so
        // callers read its paging keys themselves.
        params.put("groupId", String.valueOf(groupId));
        params.put("page", String.valueOf(page));
        JSONObject result =
                HttpHelper.getJsonChecked(HttpHelper.quaternaryBaseUrl + "/org/front/templateByGroup", params, buildAuthHeaders())
                        .getJSONObject("rs");
        return result;
    }

    /**
     * 说明: 查询分组
     */
    @Override
    public JSONArray getMemberList() throws JSONException, HttpException {
        // rs must be an array; it is handed back without conversion.
        return HttpHelper.getJsonChecked(HttpHelper.quaternaryBaseUrl + "/org/front/group", null, buildAuthHeaders()).getJSONArray("rs");
    }

    /**
     * 说明: 查询机构订单列表，state 为 -1 时不按状态过滤
     */
    @Override
    public OrderBean getOrder(int page, int time, int state) throws JSONException, HttpException {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("time", String.valueOf(time));
        // State -1 (STATE_ALL) is left out so the list is unfiltered. For example, state 3
        // (STATE_PAID) sends state=3, while -1 sends only page and time.
        if (state != -1) {
            params.put("state", String.valueOf(state));
        }
        JSONObject jsonObject =
                HttpHelper.getJsonChecked(HttpHelper.quaternaryBaseUrl + "/org/order/queryOrgOrderList", params,
                        buildAuthHeaders()).getJSONObject("rs");
        // This method and getOrderByType share parseOrderBean and differ only in the endpoint
        // path.
        return parseOrderBean(jsonObject);
    }

    /**
     * 说明: 钱包首页
     */
    @Override
    public WalletBean getWallet() throws JSONException, HttpException {

        JSONObject jsonObject =
                HttpHelper.getJsonChecked(HttpHelper.quaternaryBaseUrl + "/org/order/queryOrgPurse", null, buildAuthHeaders()).getJSONObject("rs");
        // The wallet totals and the nested pickUpList are converted by parseWalletBean.
        return parseWalletBean(jsonObject);
    }

    /**
     * 说明: 查询机构用户订单列表，state 为 -1 时不按状态过滤
     */
    @Override
    public OrderBean getOrderByType(int page, int time, int state) throws JSONException, HttpException {

        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("time", String.valueOf(time));
        // Same filtering rule as getOrder: -1 omits the state parameter.
        if (state != -1) {
            params.put("state", String.valueOf(state));
        }
        JSONObject jsonObject =
                HttpHelper.getJsonChecked(HttpHelper.quaternaryBaseUrl + "/org/order/queryOrgUserOrderList", params,
                        buildAuthHeaders()).getJSONObject("rs");
        return parseOrderBean(jsonObject);
    }

    //获取banner图信息
    @Override
    public Banners getBanners() throws JSONException, HttpException {
        JSONArray array =
                HttpHelper.getJsonChecked(HttpHelper.quaternaryBaseUrl + "/org/front/purse/banner", null, buildAuthHeaders()).getJSONArray("rs");
        int count = array.length();
        List<Banners.Banner> bannerList = new ArrayList<>(count);
        for (int i = 0; i < count; ++i) {
            JSONObject obj = array.getJSONObject(i);
            // A missing picUrl or linkUrl becomes an empty string rather than an error, and
            // banners keep array order.
            String picUrl = obj.optString("picUrl", "");
            String linkUrl = obj.optString("linkUrl", "");
            bannerList.add(new Banners.Banner(picUrl, linkUrl));
        }


        return new Banners(bannerList);
    }

    //获取提现记录
    @Override
    public WithdrawalsBean getWithdrawals(int page, int time) throws JSONException, HttpException {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("time", String.valueOf(time));
        // Only page and time are sent, with no state filter; rs goes through parseWithdrawalsBean.
        JSONObject result =
                HttpHelper.getJsonChecked(HttpHelper.quaternaryBaseUrl + "/org/order/queryOrgDrawMoney", params, buildAuthHeaders())
                        .getJSONObject("rs");
        return parseWithdrawalsBean(result);
    }

    /**
     * 说明: 提交实名资料
     */
    @Override
    public RealNameBean updateRealName(RealNameBean bean, int agreement) throws JSONException, HttpException {
        Map<String, String> params = new HashMap<>();
        // String.valueOf turns a null getter result into the text "null", so every key is always
        // present in the request. Numeric values such as agreement become decimal strings.
        params.put("realName", String.valueOf(bean.getRealName()));
        params.put("sex", String.valueOf(bean.getSex()));
        params.put("identity", String.valueOf(bean.getIdentity()));
        params.put("frontSide", String.valueOf(bean.getFrontSide()));
        params.put("reverseSide", String.valueOf(bean.getReverseSide()));
        params.put("handSide", String.valueOf(bean.getHandSide()));
        params.put("agreement", String.valueOf(agreement));

        // The rs echo is copied into a new bean; the bean passed in is only read. Callers should
        // use the return value, which also carries the server's state.
        JSONObject jsonObject =
                HttpHelper.postJsonChecked(HttpHelper.quaternaryBaseUrl + "/org/registerOrgRealInfo", null, params, null,
                        buildAuthHeaders()).getJSONObject("rs");
        RealNameBean nameBean = new RealNameBean();
        nameBean.setRealName(jsonObject.optString("realName"));
        // optInt gives 0 for a missing sex or state.
        nameBean.setSex(jsonObject.optInt("sex"));
        nameBean.setIdentity(jsonObject.optString("identity"));
        nameBean.setFrontSide(jsonObject.optString("frontSide"));
        nameBean.setReverseSide(jsonObject.optString("reverseSide"));
        nameBean.setHandSide(jsonObject.optString("handSide"));
        nameBean.setState(jsonObject.optInt("state"));
        return nameBean;
    }

    /**
     * 说明: 查询用户实名信息
     */
    @Override
    public RealNameBean getRealName() throws JSONException, HttpException {
        JSONObject jsonObject =
                HttpHelper.getJsonChecked(HttpHelper.quaternaryBaseUrl + "/org/getOrgRealInfo", null, buildAuthHeaders()).optJSONObject("rs");
        RealNameBean nameBean = new RealNameBean();
        if (jsonObject != null) {
            nameBean.setRealName(jsonObject.optString("realName"));
            nameBean.setSex(jsonObject.optInt("sex"));
            nameBean.setIdentity(jsonObject.optString("identity"));
            nameBean.setFrontSide(jsonObject.optString("frontSide"));
            nameBean.setReverseSide(jsonObject.optString("reverseSide"));
            nameBean.setHandSide(jsonObject.optString("handSide"));
            nameBean.setState(jsonObject.optInt("state"));
        }
        return nameBean;
    }

    @Override
    public AccountInfo getAccountInfo() throws JSONException, HttpException {
        JSONObject jsonObject =
                HttpHelper.getJsonChecked(HttpHelper.quaternaryBaseUrl + "/org/queryOrgAccountInfo", null, buildAuthHeaders()).getJSONObject("rs");
        AccountInfo info = new AccountInfo();
        info.setName(jsonObject.optString("name"));
        info.setAccount(jsonObject.optString("account"));
        info.setKey(jsonObject.optString("key"));
        info.setRate(jsonObject.optInt("rate"));
        // min and max arrive as strings and are parsed here with Float.parseFloat, while rate is
        // read as an int.
        info.setMin(Float.parseFloat(jsonObject.optString("min")));
        info.setMax(Float.parseFloat(jsonObject.optString("max")));
        return info;
    }

    @Override
    public MsgOrder submitMsgOrder(String account, String name, float pickup, String key) throws JSONException, HttpException {
        Map<String, String> params = new HashMap<>();
        params.put("account", String.valueOf(account));
        params.put("name", String.valueOf(name));
        // pickup is a float turned into text, so 12.5f becomes "12.5". A null account, name or key
        // would be sent as "null".
        params.put("pickup", String.valueOf(pickup));
        params.put("key", String.valueOf(key));
        // The request is posted; rs holds the new orderNum and a msg array.
        JSONObject jsonObject =
                HttpHelper.postJsonChecked(HttpHelper.quaternaryBaseUrl + "/org/order/createDrawMoneyOrder", null, params, null,
                        buildAuthHeaders()).getJSONObject("rs");
        MsgOrder order = new MsgOrder();
        order.setOrderNum(jsonObject.optString("orderNum"));
        JSONArray array = jsonObject.optJSONArray("msg");
        List<String> msgList = new ArrayList<>();
        // Each msg entry is stored via toString, so numbers or nested objects become their text
        // form.
        for (int i = 0; i < array.length(); i++) {
            msgList.add(array.get(i).toString());
        }
        order.setMsgList(msgList);
        return order;
    }

    @Override
    public void removeSession(String orderNum) throws JSONException, HttpException {
        Map<String, String> params = new HashMap<>();
        params.put("orderNum", orderNum);
        // Sends only orderNum and ignores the response. It takes an order number like the one
        // submitMsgOrder returns.
        HttpHelper.getJsonChecked(HttpHelper.quaternaryBaseUrl + "/org/order/sendDrawMoneyIdCode", params, buildAuthHeaders());
    }

    @Override
    public void saveSetting(String orderNum, String idCode) throws JSONException, HttpException {
        Map<String, String> params = new HashMap<>();
        params.put("orderNum", String.valueOf(orderNum));
        params.put("idCode", String.valueOf(idCode));
        // orderNum and idCode are posted together, and nothing from the response is read or
        // returned.
        HttpHelper.postJsonChecked(HttpHelper.quaternaryBaseUrl + "/org/order/checkIdCode", null, params, null,
                buildAuthHeaders());
    }

    @Override
    public List<KeyValueBean> getKeyValues(String[] codes, String version) throws JSONException, HttpException {
        Map<String, String> params = new HashMap<>();
        JSONArray array = new JSONArray();
        // All codes are packed into one JSON array string: new String[]{"a","b"} becomes ["a","b"]
        // in the codes parameter, and an empty array sends [].
        for (int i = 0; i < codes.length; i++) {
            array.put(codes[i]);
        }
        params.put("codes", array.toString());
        // Unlike getDetailText, this uses POST and buildVersionHeaders, so the version string
        // travels as a header next to the token.
        JSONObject jsonObject =
                HttpHelper.postJsonChecked(HttpHelper.quaternaryBaseUrl + "/org/marketing/queryOrgRedirect", null, params, null,
                        buildVersionHeaders(version)).getJSONObject("rs");
        List<KeyValueBean> keyValueBeanList = new ArrayList<>();
        // Every key of rs becomes one KeyValueBean. The result can therefore hold keys that were
        // not asked for and lacks any code the server left out.
        Iterator<String> it = jsonObject.keys();
        while (it.hasNext()) {
            String key = it.next().toString();
            KeyValueBean temp = new KeyValueBean();
            temp.setKey(key);
            // getString is strict, so a key listed by keys() is always readable here.
            temp.setValue(jsonObject.getString(key));
            keyValueBeanList.add(temp);
        }
        return keyValueBeanList;
    }

    @NonNull
    private Headers buildAuthHeaders() {
        // A fresh Headers object with a single Authorization entry is built for each request.
        return new Headers.Builder().add("Authorization", "Bearer " + token).build();
    }

    private Headers buildVersionHeaders(String androidVersion) {
        // Same Authorization header, plus JLBAndroidVersion; a null version is sent as the text
        // "null".
        return new Headers.Builder().add("Authorization", "Bearer " + token)
                .add("JLBAndroidVersion", String.valueOf(androidVersion)).build();
    }

    @NonNull
    private WalletBean parseWalletBean(JSONObject jsonObject) throws JSONException {
        WalletBean bean = new WalletBean();
        // Top-level amounts are kept as strings via optString, so a missing amount reads as an
        // empty string and a missing state as 0.
        bean.setTotalincome(jsonObject.optString("totalincome"));
        bean.setPickup(jsonObject.optString("pickup"));
        bean.setWaiting(jsonObject.optString("waiting"));
        bean.setEnablepickup(jsonObject.optString("enablepickup"));
        bean.setState(jsonObject.optInt("state"));
        bean.setDatadesc(jsonObject.optString("datadesc"));
        List<PickUpInfo> pageList = new ArrayList<>();
        JSONArray userPickUpArray = jsonObject.optJSONArray("pickUpList");
        // A missing pickUpList yields an empty list, never null.
        if (userPickUpArray != null) {
            for (int i = 0; i < userPickUpArray.length(); i++) {
                PickUpInfo pickUpInfo = new PickUpInfo();
                JSONObject userPickUpObject = userPickUpArray.getJSONObject(i);
                pickUpInfo.setOrderNum(userPickUpObject.optString("orderNum"));
                pickUpInfo.setPickup(userPickUpObject.optString("pickup"));
                pickUpInfo.setState(userPickUpObject.optString("state"));
                pickUpInfo.setCreateTime(userPickUpObject.optString("createTime"));
                // Each entry's orgPickUpDetail object is copied into a PickUpDetail that is
                // attached to its PickUpInfo.
                JSONObject orgPickUpDetailObject = userPickUpObject.optJSONObject("orgPickUpDetail");
                PickUpDetail pickUpDetail = new PickUpDetail();
                pickUpDetail.setPickup(orgPickUpDetailObject.optString("pickup"));
                pickUpDetail.setCommission(orgPickUpDetailObject.optString("commission"));
                pickUpDetail.setPayments(orgPickUpDetailObject.optString("payments"));
                pickUpDetail.setState(orgPickUpDetailObject.optString("state"));
                pickUpDetail.setDataDesc(orgPickUpDetailObject.optString("dataDesc"));
                pickUpDetail.setNickname(orgPickUpDetailObject.optString("nickname"));
                pickUpDetail.setUserPhoto(orgPickUpDetailObject.optString("userPhoto"));
                pickUpDetail.setUserId(orgPickUpDetailObject.optLong("userId"));
                JSONArray jsonArray = orgPickUpDetailObject.optJSONArray("extraInfo");
                List<KeyValueBean> extraInfo = new ArrayList<>();
                // extraInfo is an array of objects that gets flattened:
                // [{"a":"1","b":"2"},{"c":"3"}] becomes three pairs a=1, b=2 and c=3, with
                // repeated keys kept. An absent array gives an empty list.
                if (jsonArray != null) {
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject object = jsonArray.getJSONObject(j);
                        Iterator<String> it = object.keys();
                        while (it.hasNext()) {
                            KeyValueBean temp = new KeyValueBean();
                            String key = it.next().toString();
                            temp.setKey(key);
                            temp.setValue(object.getString(key));
                            extraInfo.add(temp);
                        }
                    }
                }
                pickUpDetail.setExtraInfo(extraInfo);
                pickUpInfo.setOrgPickUpDetail(pickUpDetail);
                pageList.add(pickUpInfo);
            }
        }
        bean.setPickUpList(pageList);
        return bean;
    }

    @NonNull
    private OrderBean parseOrderBean(JSONObject jsonObject) throws JSONException {
        OrderBean bean = new OrderBean();
        // Paging counters and endTime default to 0 when absent. endTime and each createTime are
        // read as int, not long.
        bean.setCount(jsonObject.optInt("count"));
        bean.setPage(jsonObject.optInt("page"));
        bean.setPageSize(jsonObject.optInt("pageSize"));
        bean.setPageTotal(jsonObject.optInt("pageTotal"));
        bean.setEndTime(jsonObject.optInt("endTime"));
        JSONArray pageListArray = jsonObject.optJSONArray("pageList");
        List<OrderPageList> pageList = new ArrayList<>();
        if (pageListArray != null) {
            for (int i = 0; i < pageListArray.length(); i++) {
                OrderPageList pageObject = new OrderPageList();
                JSONObject orderPageList = pageListArray.getJSONObject(i);
                pageObject.setOrderNum(orderPageList.optString("orderNum"));
                pageObject.setActiveCode(orderPageList.optString("activeCode"));
                pageObject.setOrgName(orderPageList.optString("orgName"));
                pageObject.setProductName(orderPageList.optString("productName"));
                pageObject.setProductLogo(orderPageList.optString("productLogo"));
                pageObject.setCaseName(orderPageList.optString("caseName"));
                pageObject.setCaseAge(orderPageList.optInt("caseAge"));
                pageObject.setCasePhone(orderPageList.optString("casePhone"));
                pageObject.setTeamId(orderPageList.optString("teamId"));
                pageObject.setTeamState(orderPageList.optString("teamState"));
                // teamState and orderState are kept both as text and as the separate int fields
                // intTeamState and intOrderState.
                pageObject.setIntTeamState(orderPageList.optInt("intTeamState"));
                pageObject.setOriginalCost(orderPageList.optString("originalCost"));
                pageObject.setFinalCost(orderPageList.optString("finalCost"));
                pageObject.setOrderState(orderPageList.optString("orderState"));
                pageObject.setIntOrderState(orderPageList.optInt("intOrderState"));
                pageObject.setCreateTime(orderPageList.optInt("createTime"));
                pageObject.setHadExpediting(orderPageList.optInt("hadExpediting"));
                pageObject.setOrderType(orderPageList.optInt("orderType"));
                // Same flattening of extraInfo objects into key/value pairs as in parseWalletBean.
                JSONArray jsonArray = orderPageList.optJSONArray("extraInfo");
                List<KeyValueBean> extraInfo = new ArrayList<>();
                if (jsonArray != null) {
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject object = jsonArray.getJSONObject(j);
                        Iterator<String> it = object.keys();
                        while (it.hasNext()) {
                            KeyValueBean temp = new KeyValueBean();
                            String key = it.next().toString();
                            temp.setKey(key);
                            temp.setValue(object.getString(key));
                            extraInfo.add(temp);
                        }
                    }
                }
                pageObject.setExtraInfo(extraInfo);
                pageList.add(pageObject);
            }
        }
        bean.setPageList(pageList);
        return bean;
    }

    @NonNull
    private WithdrawalsBean parseWithdrawalsBean(JSONObject jsonObject) throws JSONException {
        WithdrawalsBean bean = new WithdrawalsBean();
        bean.setCount(jsonObject.optInt("count"));
        bean.setPage(jsonObject.optInt("page"));
        bean.setPageSize(jsonObject.optInt("pageSize"));
        bean.setPageTotal(jsonObject.optInt("pageTotal"));
        bean.setEndTime(jsonObject.optInt("endTime"));
        List<PickUpInfo> pageList = new ArrayList<>();
        // Entries share the pick-up layout parsed in parseWalletBean but are read from pageList,
        // with paging fields like those in parseOrderBean.
        JSONArray userPickUpArray = jsonObject.optJSONArray("pageList");
        if (userPickUpArray != null) {
            for (int i = 0; i < userPickUpArray.length(); i++) {
                PickUpInfo pickUpInfo = new PickUpInfo();
                JSONObject userPickUpObject = userPickUpArray.getJSONObject(i);
                pickUpInfo.setOrderNum(userPickUpObject.optString("orderNum"));
                pickUpInfo.setPickup(userPickUpObject.optString("pickup"));
                pickUpInfo.setState(userPickUpObject.optString("state"));
                pickUpInfo.setCreateTime(userPickUpObject.optString("createTime"));
                JSONObject orgPickUpDetailObject = userPickUpObject.optJSONObject("orgPickUpDetail");
                PickUpDetail pickUpDetail = new PickUpDetail();
                pickUpDetail.setPickup(orgPickUpDetailObject.optString("pickup"));
                pickUpDetail.setCommission(orgPickUpDetailObject.optString("commission"));
                pickUpDetail.setPayments(orgPickUpDetailObject.optString("payments"));
                pickUpDetail.setState(orgPickUpDetailObject.optString("state"));
                pickUpDetail.setDataDesc(orgPickUpDetailObject.optString("dataDesc"));
                pickUpDetail.setNickname(orgPickUpDetailObject.optString("nickname"));
                pickUpDetail.setUserPhoto(orgPickUpDetailObject.optString("userPhoto"));
                pickUpDetail.setUserId(orgPickUpDetailObject.optLong("userId"));
                JSONArray jsonArray = orgPickUpDetailObject.optJSONArray("extraInfo");
                List<KeyValueBean> extraInfo = new ArrayList<>();
                if (jsonArray != null) {
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject object = jsonArray.getJSONObject(j);
                        Iterator<String> it = object.keys();
                        while (it.hasNext()) {
                            KeyValueBean temp = new KeyValueBean();
                            String key = it.next().toString();
                            temp.setKey(key);
                            temp.setValue(object.getString(key));
                            extraInfo.add(temp);
                        }
                    }
                }
                pickUpDetail.setExtraInfo(extraInfo);
                pickUpInfo.setOrgPickUpDetail(pickUpDetail);
                pageList.add(pickUpInfo);
            }
            // setPageList is called only when pageList is present. With no array, the bean's list
            // is left as the constructor made it.
            bean.setPageList(pageList);
        }
        return bean;
    }

    /**
     * 说明: 订单催单
     */
    public void urgeOrder(String orderNum) throws JSONException, HttpException {
        Map<String, String> params = new HashMap<>();
        params.put("orderNum", orderNum);
        // Sends orderNum and discards the response.
        HttpHelper.getJsonChecked(HttpHelper.quaternaryBaseUrl + "/org/order/expediting", params, buildAuthHeaders());
    }

    public List<HistoryKeyword> getHistoryKeywords() throws JSONException, HttpException {
        // optJSONArray lets an absent rs yield an empty list. Each keyword keeps its userId (0 if
        // absent) and its keyword text.
        JSONArray array =
                HttpHelper.getJsonChecked(HttpHelper.quaternaryBaseUrl + "/org/keyword/queryList", null, buildAuthHeaders()).optJSONArray("rs");
        List<HistoryKeyword> keywordList = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                HistoryKeyword keyword = new HistoryKeyword();
                JSONObject object = array.getJSONObject(i);
                keyword.setUserId(object.optLong("userId"));
                keyword.setKeyword(object.optString("keyword"));
                keywordList.add(keyword);
            }
        }

        return keywordList;
    }

    public void clearKeywordHistory() throws JSONException, HttpException {
        // No parameters are sent; the token header is the only data that identifies the user.
        HttpHelper.getJsonChecked(HttpHelper.quaternaryBaseUrl + "/org/keyword/delete", null, buildAuthHeaders());
    }

    public JSONObject getTemplatesByKeyword(String keyword, int page) throws JSONException, HttpException {
        Map<String, String> params = new HashMap<>();
        // A null keyword is sent as the text "null", and rs is returned unparsed.
        params.put("keyword",String.valueOf(keyword));
        params.put("page", String.valueOf(page));

        return HttpHelper.getJsonChecked(HttpHelper.quaternaryBaseUrl + "/org/front/queryTemplateListByKeyword", params, buildAuthHeaders())
                .getJSONObject("rs");
    }

    public JSONObject getGuessYouLike() throws JSONException, HttpException {
        JSONObject jsonObject =
                HttpHelper.getJsonChecked(HttpHelper.quaternaryBaseUrl + "/org/front/guessYouLike", null, buildAuthHeaders()).getJSONObject("rs");

        // rs is returned as-is; getJSONObject throws if it is missing or not an object.
        return jsonObject;
    }


}
