/*
 * Drives the wallet screens end to end under Robolectric against the local backend. Each test
 * registers a fresh account through WalletFlows, then uses Wallet's back-office calls to set its
 * money or real-name state. It then opens a fragment in ShellActivity and follows the intents that
 * each tap starts. shell opens the first screen, next checks and opens the screen a tap started,
 * and waitUntil pumps the main looper while replies arrive. WalletFlows is built before any screen
 * opens because it writes the new account's session and uid into AppPrefs. Money is checked both
 * on screen and through purse(), the server's own record.
 */
package com.drasavia.zhixuezhen.org.fragment.org.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.TestServer;
import com.drasavia.zhixuezhen.org.base.BaseFragment;
import com.drasavia.zhixuezhen.org.base.ShellActivity;
import com.drasavia.zhixuezhen.org.model.org.wallet.AccountInfo;
import com.drasavia.zhixuezhen.org.util.AppPrefs;

import backend.BackendServer;
import backend.Wallet;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * Identity number used for every real-name submission here; the re-authentication test expects
     * the form to come back filled with it, and masked as "11**************11", keeping its first
     * and last two characters.
     */
    static final String VALID_ID = "110101199003070011";

    /**
     * Touches TestServer once before the tests; WalletFlows and the screens reach the same backend
     * later through TestServer.get().
     */
    @BeforeClass
    public static void server() throws Exception {
        TestServer.get();
    }

    @Test
    public void overviewShowsBalanceAndSendsToAuthentication() throws Exception {
        // No real name has been audited for this account, so even with money the state line asks
        // for authentication rather than offering a withdrawal.
        WalletFlows flows = new WalletFlows();
        // The credit is given as "500" and the screen is expected to render it with two decimals,
        // "500.00".
        Wallet.of(flows.server).credit(flows.uid, "500");
        ShellActivity wallet = shell(WalletFragment.class, null);
        assertTrue(waitUntil(() -> text(wallet, R.id.tv_enable_pickup).equals("500.00")));
        assertEquals("Authenticate to withdraw", text(wallet, R.id.tv_wallet_state).strip());
        wallet.findViewById(R.id.tv_pickup_desc).performClick();
        // The description tap shows its dialog synchronously, so the latest dialog is read without
        // waiting.
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about instanceof WithdrawalsDescDialog && about.isShowing());
        about.findViewById(R.id.tv_cancel).performClick();
        assertFalse(about.isShowing());
        // Without a passed real name, the state line leads to RealNameAuthFragment instead of
        // PickupTypeFragment as in the next test.
        wallet.findViewById(R.id.tv_wallet_state).performClick();
        next(wallet, RealNameAuthFragment.class);
    }

    @Test
    public void withdrawToAnAlipayAccountWithinBalanceGoesThroughAndLowersIt() throws Exception {
        // withBalance also passes the real-name audit, which is what turns the state line into
        // "Withdraw".
        WalletFlows flows = WalletFlows.withBalance("500");
        ShellActivity wallet = shell(WalletFragment.class, null);
        assertTrue(waitUntil(() -> text(wallet, R.id.tv_wallet_state).strip().equals("Withdraw")));
        wallet.findViewById(R.id.tv_wallet_state).performClick();
        ShellActivity type = next(wallet, PickupTypeFragment.class);
        // The balance is handed on to the type screen, shown there with a currency sign.
        assertEquals("¥500.00", text(type, R.id.tv_enable_pickup));
        settle();
        type.findViewById(R.id.ll_alipay).performClick();
        ShellActivity account = next(type, WithdrawAccountFragment.class);
        settle();
        account.findViewById(R.id.tv_agreement).performClick();
        // The agreement tap starts a web screen carrying "extra_url"; getNextStartedActivity
        // removes that intent from the queue, which next() below needs, because it takes the
        // oldest started intent and would otherwise find the agreement screen instead of
        // WithdrawFragment.
        String agreement = shadowOf(account).getNextStartedActivity().getStringExtra("extra_url");
        assertEquals(flows.server.url() + "/h5/protocol/withdrawals.html", agreement);
        type(account, R.id.et_account, "li@example.com");
        type(account, R.id.et_name, "Li Ming");
        account.findViewById(R.id.tv_next).performClick();

        ShellActivity withdraw = next(account, WithdrawFragment.class);
        type(withdraw, R.id.et_money, "120");
        // Setting text fires the field's text watchers as typing would, which is how the commit
        // button is expected to become enabled.
        assertTrue(withdraw.findViewById(R.id.tv_commit).isEnabled());
        withdraw.findViewById(R.id.tv_commit).performClick();
        // codeDialog waits for the SMS dialog and has the code sent; the code typed is the one the
        // server stored for this account's mobile.
        Dialog dialog = flows.codeDialog();
        ((EditText) dialog.findViewById(R.id.edit_text_view)).setText(flows.server.captchas.get(flows.mobile));
        dialog.findViewById(R.id.tv_confirm).performClick();

        ShellActivity success = next(withdraw, WithdrawalsSuccessFragment.class);
        // compareTo rather than equals, so 380 and 380.00 match whatever scale the server keeps;
        // 500 - 120 = 380.
        assertEquals(0, new BigDecimal("380").compareTo(flows.purse().enable));
        assertEquals("li@example.com", flows.purse().account);
        success.findViewById(R.id.tv_confirm).performClick();
        // Confirming on the success screen returns to the wallet screen opened first, which is
        // expected to reload: 380.00 left and the state line showing the pending withdrawal.
        assertTrue(waitUntil(() -> text(wallet, R.id.tv_enable_pickup).equals("380.00")));
        assertEquals("Withdrawal in progress", text(wallet, R.id.tv_wallet_state).strip());
    }

    @Test
    public void withdrawalsAboveTheBalanceOrWithAWrongCodeAreRefused() throws Exception {
        WalletFlows flows = WalletFlows.withBalance("100");
        // Account details built by hand so WithdrawFragment can be opened directly, skipping the
        // type and account screens.
        AccountInfo info = new AccountInfo();
        info.setAccount("li@example.com");
        info.setName("Li Ming");
        info.setKey("alipay");
        // the screen checks the balance it was given
        ShellActivity withdraw = shell(WithdrawFragment.class, WithdrawFragment.newInstance(info, "100.00"));
        type(withdraw, R.id.et_money, "150");
        withdraw.findViewById(R.id.tv_commit).performClick();
        // The limits come from the screen: at least 10, at most the 100.00 it was given, which it
        // formats as 100.0.
        assertTrue(toasted("Enter an amount from 10 to 100.0 yuan"));
        // the server checks its own balance when the screen's is out of date
        ShellActivity stale = shell(WithdrawFragment.class, WithdrawFragment.newInstance(info, "500.00"));
        type(stale, R.id.et_money, "150");
        stale.findViewById(R.id.tv_commit).performClick();
        // This screen was told 500.00, so 150 passes its own check and the refusal can only come
        // from the server's balance of 100.00.
        assertTrue(waitUntil(() -> toasted("the amount exceeds the withdrawable balance of 100.00 yuan")));
        // a wrong SMS code does not confirm it
        type(stale, R.id.et_money, "60");
        stale.findViewById(R.id.tv_commit).performClick();
        Dialog dialog = flows.codeDialog();
        // Picks a code certain to differ from the stored one: 222222 if the stored code happens to
        // be 111111, otherwise 111111.
        String wrong = flows.server.captchas.get(flows.mobile).equals("111111") ? "222222" : "111111";
        ((EditText) dialog.findViewById(R.id.edit_text_view)).setText(wrong);
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertTrue(waitUntil(() -> toasted("wrong verification code")));
        // Still 100: neither the over-balance request nor the wrongly coded one moved any money.
        assertEquals(0, new BigDecimal("100").compareTo(flows.purse().enable));
    }

    @Test
    public void withdrawalsListShowsEachWithdrawalsStateAndDetail() throws Exception {
        WalletFlows flows = WalletFlows.withBalance("500");
        // First withdrawal, 120, made straight through the endpoints so the list later has an
        // older entry.
        flows.withdraw("120");
        // the back office refuses it, which gives the amount back and lets a new one be made
        Wallet.of(flows.server).settle(flows.uid, false, "The account name does not match");
        ShellActivity wallet = shell(WalletFragment.class, null);
        assertTrue(waitUntil(() -> text(wallet, R.id.tv_wallet_state).strip().equals("Withdraw")));
        // Back to 500.00, showing the refused 120 was returned.
        assertEquals("500.00", text(wallet, R.id.tv_enable_pickup));
        // Second withdrawal, 100, is left unsettled so it shows as processing.
        flows.withdraw("100");
        // findViewsWithText matches any view whose text contains the string, ignoring case, so
        // this taps the first such view in the window.
        byText(wallet.getWindow().getDecorView(), "Withdrawals").performClick();

        ShellActivity list = next(wallet, WithdrawalsListFragment.class);
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // The list is expected newest first: row 0 is the processing 100 and row 1 the refused
        // 120; the wait lasts until row 1 shows 120.00.
        assertTrue(waitUntil(() -> rows.getChildCount() > 1 && byText(rows.getChildAt(1), "120.00") != null));
        assertNotNull(byText(rows.getChildAt(0), "Processing"));
        assertNotNull(byText(rows.getChildAt(1), "Refused"));
        rows.getChildAt(1).performClick();

        ShellActivity detail = next(list, PickUpDetailFragment.class);
        assertEquals("120.00", text(detail, R.id.tv_pickup));
        // The figures agree with each other: 120.00 less the 1.92 commission gives 118.08 paid
        // out.
        assertEquals("-1.92", text(detail, R.id.tv_commission));
        assertEquals("118.08", text(detail, R.id.tv_payments));
        assertEquals("Refused", text(detail, R.id.tv_pick_state));
        assertEquals("The account name does not match", text(detail, R.id.tv_error_desc));
        // The receiving account is shown inside the detail's own list.
        assertNotNull(byText(detail.findViewById(R.id.recycler_view), "li@example.com"));
    }

    @Test
    public void rejectedRealNameSubmittedAgainShowsUnderAudit() throws Exception {
        WalletFlows flows = new WalletFlows();
        // The back office rejects the submission with a reason, which the wallet is expected to
        // show in tv_error_desc.
        flows.submitRealName(false, "The photos are blurred");
        ShellActivity wallet = shell(WalletFragment.class, null);
        assertTrue(waitUntil(() -> text(wallet, R.id.tv_wallet_state).strip().equals("Authenticate again")));
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.tv_error_desc).getVisibility());
        wallet.findViewById(R.id.tv_wallet_state).performClick();

        ShellActivity form = next(wallet, RealNameAuthFragment.class);
        // The form is refilled from the rejected submission after it opens, so the wait covers
        // that refill.
        assertTrue(waitUntil(() -> text(form, R.id.et_name).equals("Li Ming")));
        assertEquals(VALID_ID, text(form, R.id.et_identity_card));
        ((CheckBox) form.findViewById(R.id.cb_check_state)).setChecked(true);
        // Checked only after the agreement box is ticked and both fields are filled.
        assertTrue(form.findViewById(R.id.tv_commit).isEnabled());
        Thread.sleep(1000); // ClickUtils drops a tap within a second of the last one
        form.findViewById(R.id.tv_commit).performClick();

        ShellActivity audit = next(form, RealNameAuditFragment.class);
        // The result is not asserted; the asserts after it fail anyway if the audit screen never
        // fills in.
        waitUntil(() -> text(audit, R.id.tv_name).length() > 0);
        assertEquals("Under audit: we will check your details within 3 working days", text(audit, R.id.tv_state));
        // The masked name keeps the first and last character: "Li Ming" has 7 characters, so 5
        // asterisks.
        assertEquals("L*****g", text(audit, R.id.tv_name));
        assertEquals("11**************11", text(audit, R.id.tv_identity_card));
        // The server record confirms that the resubmission reached it, not just the screen.
        assertEquals(Wallet.REAL_NAME_AUDITING, flows.purse().realNameState);
    }

    @Test
    public void invalidIdentityNumberIsCaughtBeforeSending() throws Exception {
        WalletFlows flows = new WalletFlows();
        ShellActivity form = shell(RealNameAuthFragment.class, null);
        settle();
        type(form, R.id.et_name, "Li Ming");
        // the last character is not the check character of the first seventeen
        type(form, R.id.et_identity_card, "110101199003070012");
        Thread.sleep(1000); // ClickUtils drops a tap within a second of the last one
        form.findViewById(R.id.tv_commit).performClick();
        assertTrue(toasted("Enter a valid identity card number"));
        // settle gives any request that was sent time to reach the server, so a null realName
        // shows the form refused the number by itself.
        settle();
        assertNull(flows.purse().realName);
    }

    /** A new account signed in through the stand-in's register endpoints, and its wallet. */
    static final class WalletFlows {
        /**
         * Counter behind each account's mobile, starting at nanoTime % 10000 times 100; for
         * example 4321 gives 432100 and a first mobile of 13600432101. Each WalletFlows takes the
         * next value, so no two accounts in one run share a mobile, and separate runs against the
         * same server usually start far apart.
         */
        static final AtomicInteger NEXT = new AtomicInteger((int) (System.nanoTime() % 10000) * 100);
        final BackendServer server;
        /**
         * Field initialisers run before the constructor body, so mobile is already set when the
         * captcha request uses it.
         */
        final String mobile = String.valueOf(13600000000L + NEXT.incrementAndGet());
        final long uid;
        /**
         * Sent as a Bearer header by post(); uid keys this account's records in Wallet.
         */
        final String token;

        /**
         * Asks for a register captcha, reads it from the server's captcha map, registers with it,
         * then stores the session in AppPrefs; the last WalletFlows built is the account the
         * screens act as.
         */
        WalletFlows() throws Exception {
            server = TestServer.get();
            post("captcha/get", "phoneNumber", mobile, "captchaType", "1");
            JSONObject info = new JSONObject(post("register", "phoneNumber", mobile, "password", "secret1",
                    "verifyCode", server.captchas.get(mobile), "nickName", "Teacher")).getJSONObject("result");
            token = info.getString("access_token");
            uid = info.getLong("userId");
            AppPrefs.setAccessToken(token);
            AppPrefs.setRefreshToken(info.getString("refresh_token"));
            AppPrefs.setUid(uid);
        }

        /** A new account whose income and real name the back office has settled. */
        static WalletFlows withBalance(String amount) throws Exception {
            WalletFlows flows = new WalletFlows();
            // Money is credited first, then the real name is submitted and passed.
            Wallet.of(flows.server).credit(flows.uid, amount);
            flows.submitRealName(true, null);
            return flows;
        }

        Wallet.Purse purse() {
            // Reads the server's record for this account rather than anything a screen shows.
            return Wallet.of(server).purse(uid);
        }

        /** Sends a real name through the server's own endpoint, then the back office audits it. */
        void submitRealName(boolean passed, String reason) throws Exception {
            // Submitted as this account through its token; the audit that follows decides passed
            // or rejected, with the reason the wallet then shows.
            post("app-org-web/org/registerOrgRealInfo", "realName", "Li Ming", "sex", "1", "identity", VALID_ID, "agreement", "1",
                    "frontSide", "http://img/f.png", "reverseSide", "http://img/r.png", "handSide", "http://img/h.png");
            Wallet.of(server).audit(uid, passed, reason);
        }

        /** A withdrawal made and confirmed through the server's own endpoints. */
        void withdraw(String amount) throws Exception {
            // Create, send code, check code, in that order: the order number from the first reply
            // keys the other two, and the code checked is the one the server holds for the mobile
            // after the second call.
            String orderNum = new JSONObject(post("app-org-web/org/order/createDrawMoneyOrder", "account", "li@example.com",
                    "name", "Li Ming", "pickup", amount, "key", "alipay")).getJSONObject("rs").getString("orderNum");
            post("app-org-web/org/order/sendDrawMoneyIdCode", "orderNum", orderNum);
            post("app-org-web/org/order/checkIdCode", "orderNum", orderNum, "idCode", server.captchas.get(mobile));
        }

        /**
         * keyValues alternate name and value; an odd count throws ArrayIndexOutOfBoundsException
         * on the last name. The reply body is returned whatever the HTTP status, since execute
         * only throws on transport failure.
         */
        String post(String path, String... keyValues) throws Exception {
            FormBody.Builder body = new FormBody.Builder();
            for (int i = 0; i < keyValues.length; i += 2) {
                body.add(keyValues[i], keyValues[i + 1]);
            }
            return new OkHttpClient().newCall(new Request.Builder().url(server.url() + "/" + path).post(body.build())
                    .header("Authorization", "Bearer " + token).build()).execute().body().string();
        }

        /** Waits for the SMS code dialog of a withdrawal, has the code sent and returns the dialog. */
        Dialog codeDialog() throws InterruptedException {
            // The wait results are not checked here; if the dialog never appears, the callers'
            // taps or asserts on the returned dialog fail instead.
            waitUntil(() -> ShadowDialog.getLatestDialog() instanceof WithdrawalsDialog);
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.tv_send_check_code).performClick();
            waitUntil(() -> server.captchas.containsKey(mobile));
            return dialog;
        }
    }

    private static ShellActivity shell(Class<? extends BaseFragment> fragment, Bundle args) {
        // setup() takes the activity through create, start and resume; the title is the fragment's
        // simple name and args may be null.
        return Robolectric.buildActivity(ShellActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShellActivity.class)
                .putExtra(ShellActivity.EXTRA_TITLE, fragment.getSimpleName())
                .putExtra(ShellActivity.EXTRA_FRAGMENT_CLASS_NAME, fragment.getName())
                .putExtra(ShellActivity.EXTRA_BUNDLE, args)).setup().get();
    }

    /** Opens the screen that one started, which must host the fragment. */
    private static ShellActivity next(Activity from, Class<? extends BaseFragment> fragment) throws InterruptedException {
        // getNextStartedActivity removes the oldest intent from the queue, so each started screen
        // can be opened once, in the order the screens were started.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("a screen is started", next);
        assertEquals(fragment.getName(), next.getStringExtra(ShellActivity.EXTRA_FRAGMENT_CLASS_NAME));
        return Robolectric.buildActivity(ShellActivity.class, next).setup().get();
    }

    private static boolean waitUntil(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds, each advancing the main looper's clock 50 ms and sleeping 20 ms of
        // real time for background threads: about 2 s of sleep and 5 s of looper time. The loop
        // stops early once the condition holds, and one last idle and check decide the result.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        return done.getAsBoolean();
    }

    /** Lets requests that show nothing on the screen (the account, the agreement) come back. */
    private static void settle() throws InterruptedException {
        int[] rounds = {0};
        // The condition counts its own calls and becomes true on the 16th, so the loop always runs
        // 15 rounds, about 300 ms of sleep.
        waitUntil(() -> ++rounds[0] > 15);
    }

    /** Whether a toast showed the text, plain or (as errors do) in a view of its own. */
    private static boolean toasted(String text) {
        // First checks toasts whose content is a TextView set as their view, then
        // ShadowToast.showedToast for text given to the toast itself.
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (toast.getView() instanceof TextView && text.equals(((TextView) toast.getView()).getText().toString())) {
                return true;
            }
        }
        return ShadowToast.showedToast(text);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * The match is case-insensitive and on containment, and the first view found wins; null when
     * none matches.
     */
    private static View byText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }
}
