// Stand-in server endpoints for VIP membership and orders: the packages and privileges on sale, VIP
// orders and their payment, the pay service's notification that turns an order paid, VIP codes,
// the user's orders with paging and urging, the user's institution and VIP state, and the VIP
// central page's banners, and the web pages of the VIP screens: the user's exchanged codes and
// renewals, the agreement and the questions. An order is paid only when the pay service reports
// the payment to the notify address the server put in the signed order (Alipay) or placed the
// order with (WeChat Pay); codes are issued by the back office (a test calls issueCode).
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.tencent.mm.sdk.openapi.WXPayServer;

import static backend.BackendServer.escape;
import static backend.BackendServer.value;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Vip {

    static final String ORG = Wallet.ORG;
    static final String ALIPAY_NOTIFY = "pay/alipay/notify";
    static final String WECHAT_NOTIFY = "pay/wechat/notify";
    static final String ALIPAY_APP_ID = "2016000000000001";
    static final String WECHAT_APP_ID = "wx0000000000000001";
    static final int PAGE_SIZE = 10;
    /** The VIP screens' pages, as queryOrgRedirect hands them out; "{uid}" stands for the caller. */
    static final String CODES_PAGE = "/h5/vip/{uid}/codes.html";
    static final String RENEWALS_PAGE = "/h5/vip/{uid}/renewals.html";
    static final String AGREEMENT_PAGE = "/h5/vip/agreement.html";
    static final String QUESTIONS_PAGE = "/h5/vip/questions.html";
    private static final Pattern USER_PAGE = Pattern.compile("/h5/vip/(\\d+)/(codes|renewals)\\.html");

    public static final int STATE_UNPAID = 0;
    public static final int STATE_PAID = 3;

    /** The packages on sale: productId, months, price in yuan, description. */
    private static final String[][] PACKAGES = {
            {"vip-1m", "1", "99.00", "One month"},
            {"vip-3m", "3", "269.00", "Three months"},
            {"vip-12m", "12", "899.00", "One year"},
    };

    /** What a VIP may do: description, logo. */
    private static final String[][] PRIVILEGES = {
            {"All activity templates", "/static/vip/templates.png"},
            {"Recruitment pages", "/static/vip/recruit.png"},
            {"Cases pool", "/static/vip/cases.png"},
            {"Data export", "/static/vip/export.png"},
    };

    /** One order. */
    public static final class Order {
        public String orderNum;
        public long uid;
        public String productId;
        public int months;
        public String price;
        public String title;
        public long createTime;
        public int state = STATE_UNPAID;
        public boolean expedited;
        /** The pay type of the latest payOrder call, 0 before any. */
        public int payType;
        public String tradeNo;
    }

    private static final Map<BackendServer, Vip> VIPS = new ConcurrentHashMap<>();
    private static final Gson GSON = new Gson();

    private final BackendServer server;
    private final Map<String, Order> orders = new LinkedHashMap<>();
    /** VIP end time in seconds by user id; absent for a user who never was VIP. */
    private final Map<Long, Long> vipEnds = new ConcurrentHashMap<>();
    /** Unused VIP codes and the months each gives. */
    private final Map<String, Integer> codes = new ConcurrentHashMap<>();
    /** Codes exchanged: code, uid, months, time in seconds. */
    private final List<Map<String, Object>> exchanged = new CopyOnWriteArrayList<>();
    private final AtomicLong nextOrder = new AtomicLong(1);
    /** Banners of the VIP central page (picUrl, linkUrl), the back office's content; none until added. */
    public final List<Map<String, Object>> centralBanners = new CopyOnWriteArrayList<>();

    private Vip(BackendServer server) {
        this.server = server;
        int[] colors = {0xD4A017, 0x4A90E2, 0x7ED321, 0x9013FE, 0xD0021B};
        for (int i = 0; i < PRIVILEGES.length; i++) {
            Home.of(server).picture(server.url() + PRIVILEGES[i][1], colors[i]);
        }
        Home.of(server).picture(server.url() + "/static/vip/logo.png", colors[PRIVILEGES.length]);
    }

    public static Vip of(BackendServer server) {
        return VIPS.computeIfAbsent(server, Vip::new);
    }

    /** Back office: a new VIP code worth the given months. */
    public String issueCode(int months) {
        String code = UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase();
        codes.put(code, months);
        return code;
    }

    /** Lets a membership run out, as time would: it ended a day ago. */
    public void endMembership(long uid) {
        vipEnds.put(uid, System.currentTimeMillis() / 1000 - 24 * 60 * 60);
    }

    public synchronized Order order(String orderNum) {
        return orders.get(orderNum);
    }

    public boolean isVip(long uid) {
        Long end = vipEnds.get(uid);
        return end != null && end > System.currentTimeMillis() / 1000;
    }

    static void register(final BackendServer server) {
        final Vip vip = of(server);
        server.on(ORG + "package/queryAuthPkgInfo", call -> vip.signedIn(call, account -> ok(vip.bundle())));
        server.on(ORG + "package/createOrder", call -> vip.signedIn(call, account -> vip.create(account, call.get("productId"))));
        server.on(ORG + "package/queryOrderDetail", call -> vip.signedIn(call, account -> vip.detail(account, call.get("orderNum"))));
        server.on(ORG + "package/payOrder", call -> vip.signedIn(call, account -> vip.pay(account, call)));
        server.on(ORG + "package/exchangeVipCode", call -> vip.signedIn(call, account -> vip.exchange(account, call.get("vipCode"))));
        server.on(ORG + "order/queryOrgUserOrderList", call -> vip.signedIn(call, account -> vip.page(account, call, false)));
        server.on(ORG + "order/queryOrgOrderList", call -> vip.signedIn(call, account -> vip.page(account, call, true)));
        server.on(ORG + "order/expediting", call -> vip.signedIn(call, account -> vip.expedite(account, call.get("orderNum"))));
        server.on(ORG + "findUserOrgInfo", call -> vip.signedIn(call, vip::orgInfo));
        server.on(ORG + "front/purse/banner", call -> vip.signedIn(call, account -> ok(vip.centralBanners)));
        server.on(ALIPAY_NOTIFY, call -> {
            synchronized (vip) {
                return vip.alipayNotify(call);
            }
        });
        server.on(WECHAT_NOTIFY, call -> {
            synchronized (vip) {
                return vip.wechatNotify(call);
            }
        });
        Wallet.of(server).redirects.put("viplist", server.url() + CODES_PAGE);
        Wallet.of(server).redirects.put("recharge", server.url() + RENEWALS_PAGE);
        Wallet.of(server).redirects.put("protocol", server.url() + AGREEMENT_PAGE);
        Wallet.of(server).redirects.put("question", server.url() + QUESTIONS_PAGE);
        server.onRaw(vip::page);
    }

    /** Every answer here, the expired token's too, uses the short keys "msg" and "rs" (see ok and fail). */
    private BackendServer.Answer signedIn(BackendServer.Call call, BackendServer.Work work) {
        return BackendServer.shortKeys(server.signedIn(call, this, work));
    }

    private static BackendServer.Answer ok(Object result) {
        return BackendServer.shortKeys(BackendServer.ok(result));
    }

    private static BackendServer.Answer fail(int code, String message) {
        return BackendServer.shortKeys(BackendServer.fail(code, message));
    }

    private Map<String, Object> bundle() {
        List<Object> privileges = new ArrayList<>();
        for (String[] p : PRIVILEGES) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("descr", p[0]);
            item.put("logo", server.url() + p[1]);
            privileges.add(item);
        }
        List<Object> products = new ArrayList<>();
        for (String[] p : PACKAGES) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("productId", p[0]);
            item.put("duration", p[1] + (p[1].equals("1") ? " month" : " months"));
            item.put("price", p[2]);
            item.put("descr", p[3]);
            products.add(item);
        }
        Map<String, Object> rs = new LinkedHashMap<>();
        rs.put("authorityList", privileges);
        rs.put("productList", products);
        return rs;
    }

    // ---- VIP orders

    private BackendServer.Answer create(BackendServer.Account account, String productId) {
        for (String[] p : PACKAGES) {
            if (p[0].equals(productId)) {
                Order order = new Order();
                order.orderNum = String.format("VO%d%04d", System.currentTimeMillis() / 1000, nextOrder.getAndIncrement());
                order.uid = account.uid;
                order.productId = p[0];
                order.months = Integer.parseInt(p[1]);
                order.price = p[2];
                order.title = "VIP membership, " + p[3].toLowerCase();
                order.createTime = System.currentTimeMillis() / 1000;
                orders.put(order.orderNum, order);
                Map<String, Object> rs = new LinkedHashMap<>();
                rs.put("orderNum", order.orderNum);
                return ok(rs);
            }
        }
        return fail(400, "unknown package " + productId);
    }

    private Order own(BackendServer.Account account, String orderNum) {
        Order order = orderNum == null ? null : orders.get(orderNum);
        return order != null && order.uid == account.uid ? order : null;
    }

    private BackendServer.Answer detail(BackendServer.Account account, String orderNum) {
        Order order = own(account, orderNum);
        if (order == null) {
            return fail(404, "no such order");
        }
        Map<String, Object> product = new LinkedHashMap<>();
        product.put("title", order.title);
        product.put("logo", server.url() + "/static/vip/logo.png");
        product.put("desc", order.months + (order.months == 1 ? " month" : " months"));
        product.put("finalPrice", order.price);
        product.put("price", order.price);
        product.put("buyCount", "1");
        Map<String, Object> price = new LinkedHashMap<>();
        price.put("orderPrice", order.price);
        price.put("finalPrice", order.price);
        price.put("benefit", "");
        Map<String, Object> rs = new LinkedHashMap<>();
        rs.put("orderNum", order.orderNum);
        rs.put("orderState", order.state);
        rs.put("orderPrice", price);
        rs.put("productList", Collections.singletonList(product));
        return ok(rs);
    }

    /**
     * What the app hands to the pay service: for Alipay (1) the signed order string, which names
     * the address Alipay notifies once the order is paid; for WeChat Pay (2) the prepaid request as
     * JSON in sign.
     */
    private BackendServer.Answer pay(BackendServer.Account account, BackendServer.Call call) {
        Order order = own(account, call.get("orderNum"));
        if (order == null) {
            return fail(404, "no such order");
        }
        if (order.state != STATE_UNPAID) {
            return fail(400, "the order is already paid");
        }
        int payType = Integer.parseInt(call.get("payType") == null ? "0" : call.get("payType"));
        String nonce = UUID.randomUUID().toString().replace("-", "");
        Map<String, Object> rs = new LinkedHashMap<>();
        rs.put("orderNum", order.orderNum);
        if (payType == 1) {
            Map<String, Object> biz = new LinkedHashMap<>();
            biz.put("out_trade_no", order.orderNum);
            biz.put("total_amount", order.price);
            biz.put("subject", order.title);
            biz.put("product_code", "QUICK_MSECURITY_PAY");
            String unsigned = "app_id=" + ALIPAY_APP_ID + "&biz_content=" + encode(GSON.toJson(biz))
                    + "&charset=utf-8&method=alipay.trade.app.pay&notify_url=" + encode(server.url() + "/" + ALIPAY_NOTIFY)
                    + "&timestamp=" + encode(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())) + "&version=1.0";
            // In this stub the sign is a random nonce rather than an RSA signature of the order
            // string made with the merchant's private key, which Alipay's app payment requires and
            // checks; the string also carries no sign_type parameter.
            rs.put("sign", unsigned + "&sign=" + nonce);
        } else if (payType == 2) {
            Map<String, Object> req = new LinkedHashMap<>();
            req.put("appid", WECHAT_APP_ID);
            req.put("partnerid", "1900000001");
            req.put("prepayid", WXPayServer.unifiedOrder(WECHAT_APP_ID, order.orderNum, fen(order.price), server.url() + "/" + WECHAT_NOTIFY));
            req.put("noncestr", nonce);
            req.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            req.put("package", "Sign=WXPay");
            // The sign here is the nonce in upper case, unlike WeChat Pay, where the app's request
            // is signed over its sorted parameters with the merchant key and a wrong sign is
            // refused.
            req.put("sign", nonce.toUpperCase());
            rs.put("sign", GSON.toJson(req));
        } else {
            return fail(400, "unknown pay type " + payType);
        }
        order.payType = payType;
        return ok(rs);
    }

    /** Alipay's notification of a paid order: the order must be one handed to Alipay, for its full amount. */
    private BackendServer.Answer alipayNotify(BackendServer.Call call) {
        Order order = orders.get(String.valueOf(call.get("out_trade_no")));
        // The notification's own sign is not checked in this stub; with Alipay, a notify handler
        // verifies it with Alipay's public key before acting on the fields.
        if (order == null || order.payType != 1 || !ALIPAY_APP_ID.equals(call.get("app_id"))) {
            return fail(400, "unknown trade");
        }
        if (!"TRADE_SUCCESS".equals(call.get("trade_status"))
                || call.get("total_amount") == null || new BigDecimal(call.get("total_amount")).compareTo(new BigDecimal(order.price)) != 0) {
            return fail(400, "trade not paid in full");
        }
        paid(order, call.get("trade_no"));
        // Answers with the usual JSON envelope, unlike Alipay's protocol, where the notify address
        // must reply with the plain text success or Alipay sends the notification again.
        return ok(null);
    }

    /** WeChat Pay's notice of a paid order: the order must be one placed with WeChat, for its full amount in fen. */
    private BackendServer.Answer wechatNotify(BackendServer.Call call) {
        Order order = orders.get(String.valueOf(call.get("out_trade_no")));
        // The notification's sign is not checked here; WeChat Pay signs each notice, and a handler
        // verifies that sign with the merchant key.
        if (order == null || order.payType != 2 || !WECHAT_APP_ID.equals(call.get("appid"))) {
            return fail(400, "unknown trade");
        }
        if (!"SUCCESS".equals(call.get("result_code")) || !fen(order.price).equals(call.get("total_fee"))) {
            return fail(400, "trade not paid in full");
        }
        paid(order, call.get("transaction_id"));
        // Answers with the JSON envelope, whereas WeChat Pay expects an XML reply whose
        // return_code is SUCCESS and otherwise repeats the notice.
        return ok(null);
    }

    private void paid(Order order, String tradeNo) {
        if (order.state == STATE_UNPAID) {
            order.state = STATE_PAID;
            order.tradeNo = tradeNo;
            extend(order.uid, order.months);
        }
    }

    private static String fen(String yuan) {
        return new BigDecimal(yuan).movePointRight(2).toBigIntegerExact().toString();
    }

    private void extend(long uid, int months) {
        long now = System.currentTimeMillis() / 1000;
        Long end = vipEnds.get(uid);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Math.max(now, end == null ? 0 : end) * 1000);
        calendar.add(Calendar.MONTH, months);
        vipEnds.put(uid, calendar.getTimeInMillis() / 1000);
    }

    private BackendServer.Answer exchange(BackendServer.Account account, String code) {
        Integer months = code == null ? null : codes.remove(code.trim().toUpperCase());
        if (months == null) {
            return fail(400, "invalid or used VIP code");
        }
        extend(account.uid, months);
        Map<String, Object> exchange = new LinkedHashMap<>();
        exchange.put("code", code.trim().toUpperCase());
        exchange.put("uid", account.uid);
        exchange.put("months", months);
        exchange.put("time", System.currentTimeMillis() / 1000);
        exchanged.add(exchange);
        return ok(null);
    }

    // ---- order lists

    /**
     * The user's orders (or, for the institution's list, the orders of everyone working in the
     * user's institution), newest first, made up to time (seconds), of one state unless none is
     * given.
     */
    private BackendServer.Answer page(BackendServer.Account account, BackendServer.Call call, boolean wholeOrg) {
        int page = Math.max(1, Integer.parseInt(value(call.get("page"), "1")));
        long time = Long.parseLong(value(call.get("time"), "0"));
        if (time <= 0) {
            time = System.currentTimeMillis() / 1000;
        }
        String state = call.get("state");
        String orgId = wholeOrg ? orgIdOf(account.uid) : null;
        List<Order> found = new ArrayList<>();
        for (Order order : orders.values()) {
            boolean mine = order.uid == account.uid || orgId != null && orgId.equals(orgIdOf(order.uid));
            if (mine && order.createTime <= time && (state == null || String.valueOf(order.state).equals(state))) {
                found.add(order);
            }
        }
        return ok(BackendServer.newestFirstPage(found, page, PAGE_SIZE, time, this::item));
    }

    private Map<String, Object> item(Order order) {
        BackendServer.Account buyer = accountOf(order.uid);
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("orderNum", order.orderNum);
        item.put("orgName", orgNameOf(buyer));
        item.put("productName", order.title);
        item.put("productLogo", server.url() + "/static/vip/logo.png");
        item.put("caseName", buyer == null ? "" : buyer.nickName);
        item.put("caseAge", 0);
        item.put("casePhone", buyer == null ? "" : buyer.mobile);
        item.put("originalCost", order.price);
        item.put("finalCost", order.price);
        item.put("orderState", order.state == STATE_PAID ? "Paid" : "Unpaid");
        item.put("intOrderState", order.state);
        item.put("createTime", order.createTime);
        item.put("hadExpediting", order.expedited ? 1 : 0);
        item.put("orderType", 1);
        List<Object> extra = new ArrayList<>();
        extra.add(Collections.singletonMap("Order number: ", order.orderNum));
        extra.add(Collections.singletonMap("Created: ", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(order.createTime * 1000))));
        item.put("extraInfo", extra);
        return item;
    }

    /** Urges payment of an unpaid order, once. */
    private BackendServer.Answer expedite(BackendServer.Account account, String orderNum) {
        Order order = own(account, orderNum);
        if (order == null) {
            return fail(404, "no such order");
        }
        if (order.state != STATE_UNPAID) {
            return fail(400, "only an unpaid order can be urged");
        }
        if (order.expedited) {
            return fail(400, "this order has been urged already");
        }
        order.expedited = true;
        return ok(null);
    }

    // ---- the user's institution and VIP state

    private BackendServer.Answer orgInfo(BackendServer.Account account) {
        Map<String, Object> place = Home.of(server).currentPlace(account.uid);
        long now = System.currentTimeMillis() / 1000;
        Long end = vipEnds.get(account.uid);
        boolean vip = end != null && end > now;
        Map<String, Object> rs = new LinkedHashMap<>();
        rs.put("orgUserFlag", place != null);
        rs.put("redirect", place != null ? "" : server.url() + "/h5/org/apply.html");
        rs.put("uservipflag", vip);
        rs.put("orgEndTime", end == null ? 0 : end);
        rs.put("msg", vip || end == null ? ""
                : "Your VIP membership ended on " + day(end) + ". Renew it to keep your privileges.");
        boolean admin = place != null && !"employee".equals(place.get("type"));
        rs.put("isAdmin", admin);
        rs.put("isAdminMsg", admin ? "" : "Only the institution's administrator can do this");
        // an institution still on trial whose user never was VIP is told so (the "try it free" notice)
        rs.put("adminVip", place != null && "probation".equals(place.get("type")) && end == null
                ? "Your institution is trying the app for free. Become VIP to keep every privilege." : "");
        rs.put("deptId", place == null || place.get("deptId") == null ? "" : place.get("deptId"));
        rs.put("deptName", place == null || place.get("deptName") == null ? "" : place.get("deptName"));
        rs.put("allowExampleLib", vip ? 1 : 0);
        // The institution's departments (Home); one not bound to any is asked to bind first.
        int deptCount = place == null ? 0 : Home.of(server).departments(String.valueOf(place.get("orgId"))).size();
        rs.put("deptCount", deptCount);
        if (deptCount > 0 && place.get("deptId") == null) {
            rs.put("msg", Home.BIND_DEPT_MSG);
        }
        rs.put("orgType", place == null ? "" : place.get("type"));
        return ok(rs);
    }

    // ---- web pages

    private boolean page(HttpExchange exchange) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod())) {
            return false;
        }
        String path = exchange.getRequestURI().getPath();
        Matcher user = USER_PAGE.matcher(path);
        StringBuilder body = new StringBuilder();
        if (path.equals(AGREEMENT_PAGE)) {
            body.append("<h1>VIP membership agreement</h1><p>A membership starts when its order is paid or its code is"
                    + " exchanged and lasts for the months bought; a renewal adds them to its end. Paid memberships are not"
                    + " refunded.</p>");
        } else if (path.equals(QUESTIONS_PAGE)) {
            body.append("<h1>Questions</h1><dl><dt>How do I pay?</dt><dd>With Alipay or WeChat Pay.</dd>"
                    + "<dt>Where do I use a VIP code?</dt><dd>In VIP central, under Redeem VIP code.</dd></dl>");
        } else if (user.matches() && user.group(2).equals("codes")) {
            body.append("<h1>VIP codes exchanged</h1><ul>");
            for (Map<String, Object> e : exchanged) {
                if (user.group(1).equals(String.valueOf(e.get("uid")))) {
                    body.append("<li>").append(escape(e.get("code"))).append(": ").append(e.get("months")).append(" months, on ")
                            .append(day((Long) e.get("time"))).append("</li>");
                }
            }
            body.append("</ul>");
        } else if (user.matches()) {
            body.append("<h1>Renewal history</h1><ul>");
            synchronized (this) {
                for (Order order : orders.values()) {
                    if (user.group(1).equals(String.valueOf(order.uid)) && order.state == STATE_PAID) {
                        body.append("<li>").append(escape(order.title)).append(", ").append(order.price).append(" yuan, order ")
                                .append(order.orderNum).append(", on ").append(day(order.createTime)).append("</li>");
                    }
                }
            }
            body.append("</ul>");
        } else {
            return false;
        }
        BackendServer.sendPage(exchange, body.toString());
        return true;
    }

    /** The day of a time in seconds, as yyyy-MM-dd. */
    private static String day(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000));
    }

    private String orgIdOf(long uid) {
        Map<String, Object> place = Home.of(server).currentPlace(uid);
        return place == null ? null : String.valueOf(place.get("orgId"));
    }

    private String orgNameOf(BackendServer.Account account) {
        String orgId = account == null ? null : orgIdOf(account.uid);
        Map<String, Object> org = orgId == null ? null : server.orgs.get(orgId);
        if (org != null) {
            return String.valueOf(org.get("orgName"));
        }
        return account == null ? "" : account.nickName;
    }

    private BackendServer.Account accountOf(long uid) {
        for (BackendServer.Account account : server.accountsByMobile.values()) {
            if (account.uid == uid) {
                return account;
            }
        }
        return null;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, StandardCharsets.UTF_8.name());
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
