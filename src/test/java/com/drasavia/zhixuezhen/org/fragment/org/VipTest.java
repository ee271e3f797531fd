/*
 * Drives the VIP purchase, payment, code redemption, reminder and order-list screens against the
 * shared test server and checks what the server records. Each test makes its own account with
 * `VipFlows`, opens screens through `shell` and `next`, and reads results through `flows.vip()`.
 * Payment outcomes come from the test hooks on `PayTask` and `WXAPIFactory`, which `unpaid()`
 * clears after every test so an answer set in one test never reaches the next. Web pages a screen
 * would open are fetched with `nextPage()` and checked for the order number, code or title they
 * should contain.
 */
package com.drasavia.zhixuezhen.org.fragment.org;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.drasavia.zhixuezhen.org.AuthFlows;
import com.drasavia.zhixuezhen.org.HomeKit;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.TestServer;
import com.drasavia.zhixuezhen.org.base.ShellActivity;
import com.drasavia.zhixuezhen.org.fragment.org.center.VipCentralFragment;
import com.drasavia.zhixuezhen.org.fragment.org.order.OrderDetailFragment;
import com.drasavia.zhixuezhen.org.fragment.org.order.OrderTabFragment;
import com.drasavia.zhixuezhen.org.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import backend.Vip;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.drasavia.zhixuezhen.org.fragment.org.VipFlows.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VipTest {

    /**
     * Compared with the latest toast after a payment that does not go through.
     */
    private static final String CANCELLED = "Payment cancelled, the order is not paid";
    private static final String BAD_CODE = "invalid or used VIP code";

    @BeforeClass
    public static void server() throws Exception {
        // Only starts the shared server; each test registers its own account.
        TestServer.get();
    }

    @After
    public void unpaid() {
        PayTask.setResultStatusForTest(null);
        WXAPIFactory.setPayResultForTest(null);
    }

    /** Buys the three-month package; returns the pay screen scrolled to its pay button. */
    private static ShellActivity buyThreeMonths() throws Exception {
        ShellActivity vip = shell(GetToBeVipFragment.class);
        // The package rows load from the server, so the test waits for one before tapping it.
        waitFor(() -> byText(root(vip), "Three months") != null);
        tapRow(list(root(vip)), "Three months");
        // The buy button may lie below the visible rows, so the list is scrolled until it is laid
        // out.
        scrollTo(list(root(vip)), "Buy now").performClick();
        ShellActivity pay = next(OrderPayFragment.class);
        waitFor(() -> byText(root(pay), "VIP membership, three months") != null);
        // Scrolled here so that callers can find "Pay now" with `byText` on the root without
        // scrolling again.
        scrollTo(list(root(pay)), "Pay now");
        return pay;
    }

    private static Vip.Order order(VipFlows flows, ShellActivity pay) {
        // The order is found by the `extra_order_id` in the pay screen's `EXTRA_BUNDLE`, so it is
        // the very order that screen pays.
        return flows.vip().order(pay.getIntent().getBundleExtra(ShellActivity.EXTRA_BUNDLE).getString("extra_order_id"));
    }

    @Test
    public void aChosenPackageIsOrderedAndStaysUnpaidWhenAlipayDoesNotPay() throws Exception {
        VipFlows flows = new VipFlows();
        ShellActivity pay = buyThreeMonths();
        // No Alipay status is set here (`unpaid()` cleared it), and the test expects the cancelled
        // toast.
        byText(root(pay), "Pay now").performClick();
        waitFor(() -> CANCELLED.equals(AuthFlows.latestToast()));
        // The package chosen as "Three months" is ordered as `vip-3m`.
        assertEquals("vip-3m", order(flows, pay).productId);
        assertEquals(Vip.STATE_UNPAID, order(flows, pay).state);
        assertFalse(flows.vip().isVip(flows.uid));
    }

    @Test
    public void aPaidAnswerTurnsTheOrderPaidAndTheUserVip() throws Exception {
        VipFlows flows = new VipFlows();
        ShellActivity pay = buyThreeMonths();
        // Set before the tap so the payment that the tap starts gets this status.
        PayTask.setResultStatusForTest("9000");
        byText(root(pay), "Pay now").performClick();
        ShellActivity result = next(PayResultFragment.class);
        assertNotNull(byText(root(result), "Order number: " + order(flows, pay).orderNum));
        assertEquals(Vip.STATE_PAID, order(flows, pay).state);
        assertTrue(flows.vip().isVip(flows.uid));

        ShellActivity central = shell(VipCentralFragment.class);
        waitFor(() -> central.findViewById(R.id.tv_renewal_history) != null);
        central.findViewById(R.id.tv_renewal_history).performClick();
        // The renewal history page served for this user must list the order just paid.
        assertTrue(nextPage().contains(order(flows, pay).orderNum));
    }

    /** Pays the three-month package with WeChat, which answers with the code; returns the pay screen. */
    private static ShellActivity payWithWeChat(int errCode) throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // The package manager then reports a package named `com.tencent.mm` as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        WXAPIFactory.setPayResultForTest(errCode);
        ShellActivity pay = buyThreeMonths();
        // Selecting the WeChat row switches the payment away from the default used in
        // `buyThreeMonths`.
        tapRow(list(root(pay)), "WeChat Pay");
        byText(root(pay), "Pay now").performClick();
        // WeChat hands its answer back by opening the app's pay entry page
        waitFor(() -> Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().isFinishing());
        return pay;
    }

    @Test
    public void weChatReportsACancelledPaymentAndTheOrderStaysUnpaid() throws Exception {
        VipFlows flows = new VipFlows();
        ShellActivity pay = payWithWeChat(BaseResp.ErrCode.ERR_USER_CANCEL);
        waitFor(() -> CANCELLED.equals(AuthFlows.latestToast()));
        // The order keeps the pay type of the WeChat attempt even though it stays unpaid.
        assertEquals(2, order(flows, pay).payType);
        assertEquals(Vip.STATE_UNPAID, order(flows, pay).state);
    }

    @Test
    public void aPaidWeChatAnswerTurnsTheOrderPaidInTheListAndVipCentral() throws Exception {
        VipFlows flows = new VipFlows();
        ShellActivity pay = payWithWeChat(BaseResp.ErrCode.ERR_OK);
        next(PayResultFragment.class);
        assertEquals(Vip.STATE_PAID, order(flows, pay).state);
        // The first row of the orders list shows this order; it is the only order this account
        // has.
        assertEquals("Paid", ((TextView) allOrders().getChildAt(0).findViewById(R.id.tv_order_state)).getText().toString());

        ShellActivity central = shell(VipCentralFragment.class);
        // The expected end is today plus three calendar months, in the local date format
        // `yyyy-MM-dd`.
        Calendar end = Calendar.getInstance();
        end.add(Calendar.MONTH, 3);
        String until = "VIP until " + new SimpleDateFormat("yyyy-MM-dd").format(end.getTime());
        waitFor(() -> byText(root(central), until) != null);
    }

    private static void redeem(Activity screen, String code) {
        ((EditText) screen.findViewById(R.id.edt_vip_code)).setText(code);
        screen.findViewById(R.id.btn_submit_vip_code).performClick();
    }

    @Test
    public void aWrongCodeIsRefusedAndAnIssuedOneWorksOnce() throws Exception {
        VipFlows flows = new VipFlows();
        // `issueCode` gives a fresh code from the server, which can be redeemed only once.
        String code = flows.vip().issueCode(12);
        ShellActivity screen = shell(VipCodeExchangeFragment.class);
        redeem(screen, "WRONG0000000");
        waitFor(() -> BAD_CODE.equals(AuthFlows.latestToast()));
        // After a refused code the screen stays open and the account does not become VIP.
        assertFalse(screen.isFinishing() || flows.vip().isVip(flows.uid));

        redeem(screen, code);
        waitFor(screen::isFinishing);
        // A successful redemption finishes the screen with `RESULT_OK`, which callers such as VIP
        // central receive.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(flows.vip().isVip(flows.uid));
        shell(VipCodeExchangeFragment.class).findViewById(R.id.btn_view_vip_exchange_history).performClick();
        assertTrue(nextPage().contains(code));

        // A second account tries the same code; it must be refused and the screen must stay open.
        VipFlows other = new VipFlows();
        ShellActivity again = shell(VipCodeExchangeFragment.class);
        redeem(again, code);
        waitFor(() -> BAD_CODE.equals(AuthFlows.latestToast()) && !again.isFinishing());
        assertFalse(other.vip().isVip(other.uid));
    }

    @Test
    public void theVipCentralShowsTheStateARedeemedCodeTurnsOn() throws Exception {
        VipFlows flows = new VipFlows();
        ShellActivity central = shell(VipCentralFragment.class);
        // The `data` view becomes visible only after the central's info has loaded.
        waitFor(() -> central.findViewById(R.id.data) != null && central.findViewById(R.id.data).getVisibility() == View.VISIBLE);
        // A new account has no VIP end date, so that line is hidden.
        assertEquals(View.GONE, central.findViewById(R.id.tv_vip_expired_date).getVisibility());

        central.findViewById(R.id.tv_vip_exchange).performClick();
        ShellActivity exchange = next(VipCodeExchangeFragment.class);
        redeem(exchange, flows.vip().issueCode(12));
        waitFor(exchange::isFinishing);
        // The exchange screen's result is handed back against the intent the central started, as
        // the system would on return.
        shadowOf(central).receiveResult(shadowOf(central).getNextStartedActivityForResult().intent, shadowOf(exchange).getResultCode(), null);

        Calendar end = Calendar.getInstance();
        end.add(Calendar.MONTH, 12);
        // The test expects the redeemed code to extend VIP to twelve months from today.
        String until = "VIP until " + new SimpleDateFormat("yyyy-MM-dd").format(end.getTime());
        waitFor(() -> byText(root(central), until) != null);
        // Once VIP, the central hides its become-VIP prompt.
        assertEquals(View.GONE, central.findViewById(R.id.tv_be_vip).getVisibility());
        central.findViewById(R.id.btn_renewal).performClick();
        ShellActivity renew = next(GetToBeVipFragment.class);
        // Waits for the packages and a drawn picture, so the list has its full height before the
        // links are scrolled to.
        waitFor(() -> byText(root(renew), "Three months") != null && HomeKit.pictureDrawn(root(renew)));
        scrollTo(list(root(renew)), renew.getString(R.string.vip_agreement_link)).performClick();
        assertTrue(nextPage().contains("VIP membership agreement"));
        scrollTo(list(root(renew)), renew.getString(R.string.vip_questions)).performClick();
        assertTrue(nextPage().contains("Questions"));
    }

    /** Opens the institution home and taps its VIP central tab. */
    private static void openVipTab() throws InterruptedException {
        ViewGroup tabs = shell(OrgEntranceFragment.class).findViewById(R.id.ios_like_tab_bar);
        // The tab bar fills in after loading, so the test waits for all four tabs before tapping
        // the fourth.
        waitFor(() -> tabs.getChildCount() == 4);
        tabs.getChildAt(3).performClick();
    }

    /** How many shown dialogs show the text. */
    private static int dialogsShowing(String text) {
        int count = 0;
        // `getShownDialogs` also lists dialogs that were dismissed, so the count covers every
        // dialog shown in the test so far.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            count += byText(dialog.getWindow().getDecorView(), text) != null ? 1 : 0;
        }
        return count;
    }

    @Test
    public void aTrialInstitutionIsToldSoAndAnEndedMembershipIsRemindedOnceADay() throws Exception {
        VipFlows flows = new VipFlows();
        // Makes this account's institution a trial one through the server's apply endpoint.
        flows.call("insapp/institution/insApply", "userName", "Li", "orgName", "Sunshine Art School",
                "provinceCode", "110000", "cityCode", "110100", "districtCode", "110101");
        openVipTab();
        waitFor(() -> dialogsShowing("Your institution is trying the app for free. Become VIP to keep every privilege.") == 1);
        // The trial notice must not offer renewal.
        assertEquals(0, dialogsShowing("Renew"));

        flows.vip().endMembership(flows.uid);
        // The reminder names yesterday's date, one day of milliseconds before now.
        String reminder = "Your VIP membership ended on " + new SimpleDateFormat("yyyy-MM-dd")
                .format(new Date(System.currentTimeMillis() - 86400000L)) + ". Renew it to keep your privileges.";
        openVipTab();
        waitFor(() -> dialogsShowing(reminder) == 1);
        // Taps Renew on the reminder, which must lead to the package screen.
        byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Renew").performClick();
        next(GetToBeVipFragment.class);

        openVipTab();
        // The condition never holds, so the looper runs for the helper's whole timeout and any
        // second reminder would have been shown.
        AuthFlows.idleUntil(() -> false);
        // The count includes the reminder already shown, so 1 means no new one appeared today.
        assertEquals("no second reminder today", 1, dialogsShowing(reminder));
    }

    /** The orders tab's list (all orders), once it shows rows. */
    private static RecyclerView allOrders() throws InterruptedException {
        ShellActivity tabs = shell(OrderTabFragment.class);
        RecyclerView[] list = new RecyclerView[1];
        // The first child must carry `tv_order_state`, so the list counts as loaded only once an
        // order row is shown.
        waitFor(() -> (list[0] = list(root(tabs))) != null && list[0].getChildCount() > 0
                && list[0].getChildAt(0).findViewById(R.id.tv_order_state) != null);
        return list[0];
    }

    @Test
    public void theOrdersListPagesTenAtATime() throws Exception {
        VipFlows flows = new VipFlows();
        // Created first, so it is the oldest of the twelve orders.
        flows.createOrder("vip-1m");
        for (int i = 0; i < 11; i++) {
            flows.createOrder("vip-12m");
        }
        RecyclerView orders = allOrders();
        // With the newest first, page one holds ten of the eleven `vip-12m` orders, leaving the
        // last one and the `vip-1m` order for page two.
        assertNull("the oldest order is on the second page", byText(orders, "VIP membership, one month"));
        // Ten order rows plus the footer make 11 adapter items.
        assertEquals("ten rows and the load-more footer", 11, orders.getAdapter().getItemCount());
        // scrolling to the end asks for the next page
        waitFor(() -> {
            // Scrolling repeats on each poll, since the footer's request for page two may come
            // after a scroll.
            orders.scrollToPosition(orders.getAdapter().getItemCount() - 1);
            return byText(orders, "VIP membership, one month") != null;
        });
        // Twelve order rows and the footer once both pages are in: 12 + 1 = 13.
        assertEquals(13, orders.getAdapter().getItemCount());
    }

    @Test
    public void anUnpaidOrderCanBeUrgedOnceAndShowsItsDetail() throws Exception {
        VipFlows flows = new VipFlows();
        String orderNum = flows.createOrder("vip-3m");
        RecyclerView orders = allOrders();
        // A new order starts unpaid and is the only one, so it is row 0.
        assertNotNull(byText(orders.getChildAt(0), "Unpaid"));
        Thread.sleep(900); // a tap, not a double tap (the screen drops taps under 800 ms apart)
        orders.getChildAt(0).findViewById(R.id.tv_sms).performClick();
        waitFor(() -> byText(orders, "Reminded") != null);
        // Once urged, the row's button is disabled, so the order is urged only once.
        assertFalse(orders.getChildAt(0).findViewById(R.id.tv_sms).isEnabled());
        // The server records the urge on the order itself.
        assertTrue(flows.vip().order(orderNum).expedited);

        // Tapping the row itself, not its button, opens the order's detail screen.
        orders.getChildAt(0).performClick();
        ShellActivity detail = next(OrderDetailFragment.class);
        waitFor(() -> byText(root(detail), "Order number: " + orderNum) != null);
        assertNotNull(byText(root(detail), "Unpaid"));
    }
}
