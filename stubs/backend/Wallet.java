// Stand-in server endpoints for the institution's wallet: the balance, withdrawals confirmed by an
// SMS code, the withdrawal account and the real-name record with its audit, kept in memory per
// account. Income, the audit and the settling of withdrawals come from the server's back office;
// tests do them through credit, audit and settle.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import static backend.BackendServer.value;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

public final class Wallet {

    /** The institution web API, under the server's "app-org-web/". */
    static final String ORG = "app-org-web/org/";
    static final int PAGE_SIZE = 10;
    /** Limits in yuan and the fee in hundredths of a percent (160 is 1.6%). */
    static final BigDecimal MIN = new BigDecimal(10);
    static final BigDecimal MAX = new BigDecimal(20000);
    static final int RATE = 160;
    /** The only withdrawal channel: Alipay. */
    static final String KEY_ALIPAY = "alipay";

    public static final int REAL_NAME_AUDITING = 1;
    public static final int REAL_NAME_REJECTED = 2;
    public static final int REAL_NAME_PASSED = 3;

    public static final String PROCESSING = "Processing";
    public static final String PAID_OUT = "Paid out";
    public static final String REFUSED = "Refused";

    /** One account's wallet. */
    public static final class Purse {
        public BigDecimal enable = BigDecimal.ZERO;
        public BigDecimal waiting = BigDecimal.ZERO;
        public BigDecimal withdrawn = BigDecimal.ZERO;
        public String account = "";
        public String accountName = "";
        /** Null until a real name is submitted. */
        public Map<String, Object> realName;
        public int realNameState;
        public String rejectReason = "";
        public final List<Withdrawal> withdrawals = new ArrayList<>();
    }

    public static final class Withdrawal {
        public String orderNum;
        public BigDecimal amount;
        public BigDecimal commission;
        public String account;
        public String name;
        public long createTime;
        /** False until the SMS code is checked; then it is being processed. */
        public boolean confirmed;
        /** PROCESSING until the back office settles it: PAID_OUT, or REFUSED with a reason. */
        public String state = PROCESSING;
        public String reason = "";
    }

    private static final Map<BackendServer, Wallet> WALLETS = new ConcurrentHashMap<>();

    private final BackendServer server;
    private final Map<Long, Purse> purses = new ConcurrentHashMap<>();
    /**
     * Page addresses the app looks up by key (the withdrawal agreement; other areas add theirs).
     * "{orgId}" in an address stands for the institution the caller works in, "{uid}" for the caller.
     */
    public final Map<String, String> redirects = new ConcurrentHashMap<>();

    private Wallet(BackendServer server) {
        this.server = server;
        redirects.put("puProtocol", server.url() + "/h5/protocol/withdrawals.html");
    }

    /** The wallets of one server. */
    public static Wallet of(BackendServer server) {
        return WALLETS.computeIfAbsent(server, Wallet::new);
    }

    public Purse purse(long uid) {
        return purses.computeIfAbsent(uid, k -> new Purse());
    }

    /** Back office: income settles into the account's withdrawable balance. */
    public synchronized void credit(long uid, String amount) {
        Purse purse = purse(uid);
        purse.enable = purse.enable.add(new BigDecimal(amount));
    }

    /** Back office: the real-name record is passed, or rejected with a reason. */
    public synchronized void audit(long uid, boolean passed, String reason) {
        Purse purse = purse(uid);
        purse.realNameState = passed ? REAL_NAME_PASSED : REAL_NAME_REJECTED;
        purse.rejectReason = passed ? "" : reason;
    }

    /**
     * Back office: the withdrawal being processed is paid out, or refused with a reason and its
     * amount goes back to the withdrawable balance.
     */
    public synchronized void settle(long uid, boolean paidOut, String reason) {
        Purse purse = purse(uid);
        Withdrawal w = processing(purse);
        if (w == null) {
            throw new IllegalStateException("no withdrawal is being processed");
        }
        w.state = paidOut ? PAID_OUT : REFUSED;
        w.reason = paidOut ? "" : reason;
        if (!paidOut) {
            purse.enable = purse.enable.add(w.amount);
            purse.withdrawn = purse.withdrawn.subtract(w.amount);
        }
    }

    static void register(final BackendServer server) {
        final Wallet wallet = of(server);
        server.on(ORG + "order/queryOrgPurse", call -> wallet.signedIn(call, (account, purse) -> wallet.overview(account, purse)));
        server.on(ORG + "order/queryOrgDrawMoney", call -> wallet.signedIn(call, (account, purse) -> wallet.page(account, purse, call)));
        server.on(ORG + "queryOrgAccountInfo", call -> wallet.signedIn(call, (account, purse) -> wallet.accountInfo(purse)));
        server.on(ORG + "order/createDrawMoneyOrder", call -> wallet.signedIn(call, (account, purse) -> wallet.apply(account, purse, call)));
        server.on(ORG + "order/sendDrawMoneyIdCode", call -> wallet.signedIn(call, (account, purse) -> wallet.sendCode(account, purse, call)));
        server.on(ORG + "order/checkIdCode", call -> wallet.signedIn(call, (account, purse) -> wallet.confirm(account, purse, call)));
        server.on(ORG + "getOrgRealInfo", call -> wallet.signedIn(call, (account, purse) -> ok(wallet.realName(purse))));
        server.on(ORG + "registerOrgRealInfo", call -> wallet.signedIn(call, (account, purse) -> wallet.submitRealName(purse, call)));
        server.on(ORG + "marketing/queryOrgRedirect", call -> wallet.signedIn(call, (account, purse) -> wallet.redirects(account, call)));
    }

    private interface Work {
        BackendServer.Answer run(BackendServer.Account account, Purse purse);
    }

    /** Every answer here, the expired token's too, uses the short keys "msg" and "rs" (see ok and fail). */
    private BackendServer.Answer signedIn(BackendServer.Call call, Work work) {
        return BackendServer.shortKeys(server.signedIn(call, this, account -> work.run(account, purse(account.uid))));
    }

    private static BackendServer.Answer ok(Object result) {
        return BackendServer.shortKeys(BackendServer.ok(result));
    }

    private static BackendServer.Answer fail(int code, String message) {
        return BackendServer.shortKeys(BackendServer.fail(code, message));
    }

    // ---- the wallet

    /**
     * The wallet's state: 1 not authenticated, 2 under audit, 3 rejected, 4 may withdraw, 5 a
     * withdrawal is being processed.
     */
    private BackendServer.Answer overview(BackendServer.Account account, Purse purse) {
        int state;
        if (purse.realName == null) {
            state = 1;
        } else if (purse.realNameState == REAL_NAME_AUDITING) {
            state = 2;
        } else if (purse.realNameState == REAL_NAME_REJECTED) {
            state = 3;
        } else {
            state = processing(purse) != null ? 5 : 4;
        }
        Map<String, Object> rs = new LinkedHashMap<>();
        rs.put("totalincome", money(purse.withdrawn));
        rs.put("pickup", money(purse.enable.add(purse.waiting)));
        rs.put("waiting", money(purse.waiting));
        rs.put("enablepickup", money(purse.enable));
        rs.put("state", state);
        rs.put("datadesc", state == 3 ? purse.rejectReason : "");
        List<Object> list = new ArrayList<>();
        Withdrawal current = processing(purse);
        if (current != null) {
            list.add(info(account, current));
        }
        rs.put("pickUpList", list);
        return ok(rs);
    }

    /** Confirmed withdrawals, newest first, made up to time (seconds; 0 for now). */
    private BackendServer.Answer page(BackendServer.Account account, Purse purse, BackendServer.Call call) {
        int page = Math.max(1, Integer.parseInt(value(call.get("page"), "1")));
        long time = Long.parseLong(value(call.get("time"), "0"));
        if (time <= 0) {
            time = System.currentTimeMillis() / 1000;
        }
        List<Withdrawal> done = new ArrayList<>();
        for (Withdrawal w : purse.withdrawals) {
            if (w.confirmed && w.createTime <= time) {
                done.add(w);
            }
        }
        return ok(BackendServer.newestFirstPage(done, page, PAGE_SIZE, time, w -> info(account, w)));
    }

    private Map<String, Object> info(BackendServer.Account account, Withdrawal w) {
        String created = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(w.createTime * 1000));
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("pickup", money(w.amount));
        detail.put("commission", money(w.commission));
        detail.put("payments", money(w.amount.subtract(w.commission)));
        detail.put("state", w.state);
        detail.put("dataDesc", w.reason);
        detail.put("nickname", account.nickName);
        detail.put("userPhoto", "");
        detail.put("userId", account.uid);
        List<Object> extra = new ArrayList<>();
        extra.add(Collections.singletonMap("Order number", w.orderNum));
        extra.add(Collections.singletonMap("Alipay account", w.account));
        extra.add(Collections.singletonMap("Account name", w.name));
        extra.add(Collections.singletonMap("Applied at", created));
        detail.put("extraInfo", extra);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("orderNum", w.orderNum);
        info.put("pickup", money(w.amount));
        info.put("state", w.state);
        info.put("createTime", created);
        info.put("orgPickUpDetail", detail);
        return info;
    }

    // ---- withdrawing

    /** The account last withdrawn to, the channel, the fee and the limits. */
    private BackendServer.Answer accountInfo(Purse purse) {
        Map<String, Object> rs = new LinkedHashMap<>();
        rs.put("name", purse.accountName);
        rs.put("account", purse.account);
        rs.put("key", KEY_ALIPAY);
        rs.put("rate", RATE);
        rs.put("min", MIN.toPlainString());
        rs.put("max", MAX.toPlainString());
        return ok(rs);
    }

    /** A withdrawal order waiting for its SMS code; the account it goes to is kept for next time. */
    private BackendServer.Answer apply(BackendServer.Account account, Purse purse, BackendServer.Call call) {
        if (purse.realNameState != REAL_NAME_PASSED) {
            return fail(4100001, "real-name authentication has not been passed");
        }
        if (!KEY_ALIPAY.equals(call.get("key"))) {
            return fail(4100002, "unknown withdrawal channel");
        }
        String to = value(call.get("account"), "").trim();
        String name = value(call.get("name"), "").trim();
        if (to.isEmpty() || to.equals("null") || name.isEmpty() || name.equals("null")) {
            return fail(4100003, "account and name are required");
        }
        BigDecimal amount = new BigDecimal(value(call.get("pickup"), "0")).setScale(2, RoundingMode.DOWN);
        if (processing(purse) != null) {
            return fail(4100004, "wait until the last withdrawal has been processed");
        }
        if (amount.compareTo(MIN) < 0 || amount.compareTo(MAX) > 0) {
            return fail(4100005, "a withdrawal must be from " + MIN + " to " + MAX + " yuan");
        }
        if (amount.compareTo(purse.enable) > 0) {
            return fail(4100006, "the amount exceeds the withdrawable balance of " + money(purse.enable) + " yuan");
        }
        purse.account = to;
        purse.accountName = name;
        purse.withdrawals.removeIf(w -> !w.confirmed);
        Withdrawal w = new Withdrawal();
        w.orderNum = "W" + System.currentTimeMillis() + ThreadLocalRandom.current().nextInt(1000, 10000);
        w.amount = amount;
        w.commission = amount.multiply(new BigDecimal(RATE)).divide(new BigDecimal(10000), 2, RoundingMode.HALF_UP);
        w.account = to;
        w.name = name;
        w.createTime = System.currentTimeMillis() / 1000;
        purse.withdrawals.add(w);
        List<String> msg = new ArrayList<>();
        msg.add("Withdraw " + money(amount) + " yuan to Alipay account " + to + " (" + name + ")");
        msg.add("Confirm the withdrawal");
        msg.add(account.mobile.length() == 11 ? account.mobile.substring(0, 3) + "****" + account.mobile.substring(7) : account.mobile);
        Map<String, Object> rs = new LinkedHashMap<>();
        rs.put("orderNum", w.orderNum);
        rs.put("msg", msg);
        return ok(rs);
    }

    /** Texts a code for the order to the account's mobile number; a test reads it from server.captchas. */
    private BackendServer.Answer sendCode(BackendServer.Account account, Purse purse, BackendServer.Call call) {
        Withdrawal w = find(purse, call.get("orderNum"));
        if (w == null || w.confirmed) {
            return fail(4100007, "no such withdrawal waiting for a code");
        }
        Accounts.sendCaptcha(server, account.mobile);
        return ok(null);
    }

    /** The right code confirms the withdrawal: the amount leaves the withdrawable balance. */
    private BackendServer.Answer confirm(BackendServer.Account account, Purse purse, BackendServer.Call call) {
        Withdrawal w = find(purse, call.get("orderNum"));
        if (w == null || w.confirmed) {
            return fail(4100007, "no such withdrawal waiting for a code");
        }
        if (!Accounts.checkCaptcha(server, account.mobile, call.get("idCode"))) {
            return fail(4000029, "wrong verification code");
        }
        if (w.amount.compareTo(purse.enable) > 0) {
            return fail(4100006, "the amount exceeds the withdrawable balance of " + money(purse.enable) + " yuan");
        }
        w.confirmed = true;
        purse.enable = purse.enable.subtract(w.amount);
        purse.withdrawn = purse.withdrawn.add(w.amount);
        return ok(null);
    }

    private static Withdrawal processing(Purse purse) {
        for (Withdrawal w : purse.withdrawals) {
            if (w.confirmed && PROCESSING.equals(w.state)) {
                return w;
            }
        }
        return null;
    }

    private static Withdrawal find(Purse purse, String orderNum) {
        for (Withdrawal w : purse.withdrawals) {
            if (w.orderNum.equals(orderNum)) {
                return w;
            }
        }
        return null;
    }

    // ---- real name

    private Map<String, Object> realName(Purse purse) {
        if (purse.realName == null) {
            return null;
        }
        Map<String, Object> rs = new LinkedHashMap<>(purse.realName);
        rs.put("state", purse.realNameState);
        return rs;
    }

    /** A submitted record goes under audit; it can be sent again only after a rejection. */
    private BackendServer.Answer submitRealName(Purse purse, BackendServer.Call call) {
        if (purse.realName != null && purse.realNameState != REAL_NAME_REJECTED) {
            return fail(4100010, purse.realNameState == REAL_NAME_PASSED
                    ? "real-name authentication has already been passed" : "real-name authentication is under audit");
        }
        if (!"1".equals(call.get("agreement"))) {
            return fail(4100011, "the agreement must be accepted");
        }
        String name = value(call.get("realName"), "").trim();
        String identity = value(call.get("identity"), "");
        if (name.isEmpty() || name.equals("null")) {
            return fail(4100012, "the real name is required");
        }
        if (!identity.matches("\\d{17}[\\dXx]")) {
            return fail(4100013, "invalid identity card number");
        }
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("realName", name);
        record.put("sex", Integer.parseInt(value(call.get("sex"), "1")));
        record.put("identity", identity);
        for (String side : new String[]{"frontSide", "reverseSide", "handSide"}) {
            String url = value(call.get(side), "");
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                return fail(4100014, "the three identity card photos are required");
            }
            record.put(side, url);
        }
        purse.realName = record;
        purse.realNameState = REAL_NAME_AUDITING;
        purse.rejectReason = "";
        return ok(realName(purse));
    }

    /** Page addresses by key: codes is one key, or a JSON array of keys. */
    private BackendServer.Answer redirects(BackendServer.Account account, BackendServer.Call call) {
        String codes = value(call.get("codes"), "");
        List<String> keys = new ArrayList<>();
        if (codes.startsWith("[")) {
            JsonArray array = JsonParser.parseString(codes).getAsJsonArray();
            array.forEach(e -> keys.add(e.getAsString()));
        } else {
            keys.add(codes);
        }
        Map<String, Object> rs = new LinkedHashMap<>();
        for (String key : keys) {
            if (redirects.containsKey(key)) {
                Map<String, Object> place = Home.of(server).currentPlace(account.uid);
                rs.put(key, redirects.get(key).replace("{orgId}", place == null ? "" : String.valueOf(place.get("orgId")))
                        .replace("{uid}", String.valueOf(account.uid)));
            }
        }
        return ok(rs);
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
