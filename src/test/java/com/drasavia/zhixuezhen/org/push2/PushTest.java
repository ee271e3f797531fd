/*
 * Drives the app's push handling end to end under Robolectric. Each test signs in against a shared
 * backend, brings screens up with activity controllers, and feeds a push payload to the push
 * client. It then checks what a user would see. A message that arrives while a screen is in front
 * should become a dialog. One that arrives with no screen in front should become a system
 * notification. One that arrives while only the splash or ad screen is up should stay pending
 * until the main screen opens. The tests tap the dialog's View button or resolve the
 * notification's intent, then check which screen or fragment the link's route opens, including
 * routes that need an institution, a recruit permission, or a passing version check.
 */
package com.drasavia.zhixuezhen.org.push2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drasavia.zhixuezhen.app.notification.NotificationListener;
import com.drasavia.zhixuezhen.org.AuthFlows;
import com.drasavia.zhixuezhen.org.HomeKit;
import com.drasavia.zhixuezhen.org.HostServices;
import com.drasavia.zhixuezhen.org.MiscTestKit;
import com.drasavia.zhixuezhen.org.TestServer;
import com.drasavia.zhixuezhen.log.LogPoint;
import com.drasavia.zhixuezhen.log.LogService;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.activity.AboutActivity;
import com.drasavia.zhixuezhen.org.activity.HomeFlashScreenActivity;
import com.drasavia.zhixuezhen.org.activity.InAppScannerActivity;
import com.drasavia.zhixuezhen.org.activity.LoginActivity;
import com.drasavia.zhixuezhen.org.activity.MainActivity;
import com.drasavia.zhixuezhen.org.activity.SplashActivity;
import com.drasavia.zhixuezhen.org.activity.WebContainerActivity;
import com.drasavia.zhixuezhen.org.base.ShellActivity;
import com.drasavia.zhixuezhen.org.fragment.mine.OrgInfoFragment;
import com.drasavia.zhixuezhen.org.fragment.org.GetToBeVipFragment;
import com.drasavia.zhixuezhen.org.fragment.org.OrgEntranceFragment;
import com.drasavia.zhixuezhen.org.fragment.org.order.OrderTabFragment;
import com.drasavia.zhixuezhen.org.push.PushChannelManager;
import com.drasavia.zhixuezhen.org.util.AppPrefs;
import com.igexin.sdk.PushManager;

import backend.BackendServer;
import backend.Updates;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * One backend serves every test in the class. Tests that change its handlers or fields restore
     * them in finally blocks, so later tests see the defaults again.
     */
    private static BackendServer server;

    @BeforeClass
    public static void server() throws Exception {
        // The server is fetched once for the whole class, not once per test.
        server = TestServer.get();
    }

    @Before
    public void freshPushClient() {
        // the push SDK and the channel live as long as the process: forget what earlier tests left
        PushManager.getInstance().registerPushIntentService(app(), null);
        // The listeners are copied out before unregistering, so the loop never removes entries
        // from the collection its own iterator is walking.
        List<NotificationListener> left = new ArrayList<>();
        PushChannelManager.getInstance().listenerIterator().forEachRemaining(left::add);
        for (NotificationListener listener : left) {
            // Passing false is how each leftover listener is dropped before the test runs.
            PushChannelManager.getInstance().registerListener(listener, false);
        }
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Signs in and starts the app from the launcher; returns the main screen it ends on. */
    private static ActivityController<MainActivity> start() throws Exception {
        MiscTestKit.signIn(server);
        // With no splash ad configured, the splash must hand over straight to MainActivity. The
        // open call fails the assertion if the splash starts anything else.
        return open(Robolectric.buildActivity(SplashActivity.class).setup(), MainActivity.class);
    }

    /** Opens the screen the one in front starts, which goes to the background as the system does. */
    private static <T extends Activity> ActivityController<T> open(ActivityController<?> from, Class<T> screen) throws Exception {
        // Robolectric records a started activity without launching it. The intent the front screen
        // asked for is read back here and replayed into a fresh controller.
        Intent next = AuthFlows.nextStarted(from.get());
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The old screen pauses before the new one is set up and stops after it, as the system
        // orders it when one activity covers another. This way the two screens are never resumed
        // at the same time.
        from.pause();
        ActivityController<T> to = Robolectric.buildActivity(screen, next).setup();
        from.stop();
        return to;
    }

    /** The push server transmits the message; the system runs the service the SDK starts for it. */
    private static boolean transmit(String title, String content, String link, int sysPush, String pushId) throws Exception {
        // In these tests, routed messages use sysPush 1 and plain ones use sysPush 0. An empty
        // link means the message carries no route.
        JSONObject payload = new JSONObject().put("title", title).put("content", content).put("link", link)
                .put("sysPush", sysPush).put("pushId", pushId);
        // The tests read a false result as "no screen has started the push client yet", so the
        // message was not taken.
        boolean delivered = PushManager.getInstance().deliverMessageForTest(app(), payload.toString().getBytes());
        // Runs the services the delivery started, so their dialog or notification exists before
        // the caller asserts.
        HostServices.runStarted();
        return delivered;
    }

    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The texts the views under root show, in the order they read. */
    private static List<String> shownTexts(View root) {
        List<String> texts = new ArrayList<>();
        // Hidden TextViews and empty TextViews are skipped, so the list holds only what a user
        // actually reads.
        if (root instanceof TextView && root.isShown() && ((TextView) root).length() > 0) {
            texts.add(((TextView) root).getText().toString());
        }
        // Depth-first, in child order. For example, a decor holding the title "Paid", the message
        // "Order 2 was paid", then the Close and View buttons yields exactly those four strings in
        // that order.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            texts.addAll(shownTexts(((ViewGroup) root).getChildAt(i)));
        }
        return texts;
    }

    private static Dialog dialogShowing(String text) {
        // Only the most recent dialog is checked. A dialog with the text that sits under a newer
        // one is not found, and the method returns null.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && AuthFlows.viewWithText(dialog.getWindow().getDecorView(), text) != null ? dialog : null;
    }

    @Test
    public void aPushOverAScreenShowsADialogWhoseViewButtonOpensTheRoute() throws Exception {
        // Nothing is delivered before start(), so p1 is never shown. The dialog lookups below can
        // only match p2's text.
        assertFalse("no push client before sign-in", transmit("Paid", "Order 1 was paid", "jlborg://zxzorg/org/orderlist", 1, "p1"));
        Activity main = start().get();
        assertTrue(transmit("Paid", "Order 2 was paid", "jlborg://zxzorg/org/orderlist", 1, "p2"));
        // the started client handed its id to the service, which bound the user's uid as alias
        assertEquals(String.valueOf(AppPrefs.getUid()), PushManager.getInstance().getAliasForTest());
        Dialog dialog = dialogShowing("Order 2 was paid");
        assertNotNull(dialog);
        // the dialog reads title, message, then its buttons, and shows no word made from an id
        assertEquals(Arrays.asList("Paid", "Order 2 was paid", main.getString(R.string.close), main.getString(R.string.view)),
                shownTexts(dialog.getWindow().getDecorView()));
        // A push that arrives over a screen gives a dialog only, so no notification may be posted.
        assertTrue(notifications().isEmpty());
        AuthFlows.viewWithText(dialog.getWindow().getDecorView(), "View").performClick();
        assertEquals(OrderTabFragment.class.getName(), shownFragment(main));
        // the other screen routes
        tapPush("jlborg://zxzorg/org", "p9");
        assertEquals(OrgEntranceFragment.class.getName(), shownFragment(main));
        tapPush("jlborg://zxzorg/org/editOrgInfo", "p10");
        assertEquals(OrgInfoFragment.class.getName(), shownFragment(main));
        tapPush("jlborg://zxzorg/main", "p11");
        // The main route is expected to send a VIEW intent that the package manager resolves to
        // MainActivity, rather than to open a shell fragment.
        assertEquals(MainActivity.class.getName(), app().getPackageManager().resolveActivity(MiscTestKit.waitForStarted(main, Intent.ACTION_VIEW), 0).activityInfo.name);
        // signing out unbinds the alias
        main.findViewById(R.id.ci_sign_out).performClick();
        // Confirms the sign-out dialog. The positive button id comes from the com.drasavia R
        // class, not from the app's own R.
        ShadowDialog.getLatestDialog().findViewById(com.drasavia.R.id.btn_positive).performClick();
        // Runs the service that sign-out started, so the alias is already cleared when it is
        // checked.
        HostServices.runStarted();
        assertNull(PushManager.getInstance().getAliasForTest());
    }

    @Test
    public void aPushInTheBackgroundIsANotificationWhoseTapOpensTheRoute() throws Exception {
        // Pausing and stopping the main screen leaves no screen in front, so the pushes below
        // become notifications.
        start().pause().stop();
        assertTrue(transmit("Scan", "Scan the poster", "jlborg://zxzorg/scan", 1, "p3"));
        // The second send reuses pushId p3, which is what the single-notification count below
        // relies on.
        assertTrue(transmit("Scan", "Scan the poster", "jlborg://zxzorg/scan", 1, "p3"));
        assertNull(dialogShowing("Scan the poster"));
        // the same message again takes the first one's place
        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        assertEquals("Scan the poster", notification.extras.getString(Notification.EXTRA_TEXT));
        // the tap: the system resolves the notification's link to the screen that takes it
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        ResolveInfo target = app().getPackageManager().resolveActivity(tap, 0);
        assertEquals(MainActivity.class.getName(), target.activityInfo.name);
        // a push without a link opens the app at its launcher
        assertTrue(transmit("News", "A new term starts", "", 0, ""));
        // The notification is found by its text rather than by index, because the scan
        // notification is still posted.
        Notification news = notifications().stream().filter(n -> "A new term starts".equals(n.extras.getString(Notification.EXTRA_TEXT))).findFirst().get();
        assertEquals(SplashActivity.class.getName(), app().getPackageManager().resolveActivity(shadowOf(news.contentIntent).getSavedIntent(), 0).activityInfo.name);
        // Feeds the tapped intent to MainActivity as the system would. The scan route should then
        // lead on to the in-app scanner.
        Activity main = Robolectric.buildActivity(MainActivity.class, tap.setClassName(app(), target.activityInfo.name)).setup().get();
        HomeKit.follow(main, InAppScannerActivity.class);
    }

    @Test
    public void aPendingPushWaitsForAScreenThatCanShowIt() throws Exception {
        start().pause().stop();
        // An ad picture makes the splash go to the ad screen instead of straight to main.
        server.splashAd = Collections.singletonMap("picUrl", server.url() + "/static/home/banner-spring.png");
        try {
            ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
            // The push arrives while the splash is in front and the main screen from start() is
            // already stopped.
            assertTrue(transmit("Renewal", "Your VIP ends soon", "jlborg://zxzorg/org/rechargeVip", 1, "p4"));
            // neither the splash nor the ad screen takes a push: it stays pending, no dialog, no notification
            ActivityController<HomeFlashScreenActivity> ad = open(splash, HomeFlashScreenActivity.class);
            assertNull(dialogShowing("Your VIP ends soon"));
            assertTrue(notifications().isEmpty());
            // Skipping the ad leads to main, where the pending push must now show as a dialog.
            ad.get().findViewById(R.id.bt_skip).performClick();
            open(ad, MainActivity.class);
            assertNotNull(dialogShowing("Your VIP ends soon"));
        } finally {
            // Cleared so that later calls to start() see the splash go straight to main, which
            // open asserts.
            server.splashAd = null;
        }
    }

    /** Transmits a push with the link over the screen in front and taps the dialog's View button. */
    private static void tapPush(String link, String pushId) throws Exception {
        // The link is embedded in the content, so each call's dialog is matched by its own text
        // and not by a leftover dialog.
        assertTrue(transmit("Notice", "Open " + link, link, 1, pushId));
        AuthFlows.viewWithText(dialogShowing("Open " + link).getWindow().getDecorView(), "View").performClick();
    }

    private static String shownFragment(Activity from) throws Exception {
        // A route opens a ShellActivity whose intent names the fragment class to host. That extra
        // is what the tests compare.
        return HomeKit.follow(from, ShellActivity.class).getIntent().getStringExtra(ShellActivity.EXTRA_FRAGMENT_CLASS_NAME);
    }

    @Test
    public void aPushOpensItsRouteWhenTheVersionCheckFails() throws Exception {
        Activity main = start().get();
        // Every version check now throws on the server. The route must still open even though the
        // check fails.
        server.on("package/up2date", call -> {
            throw new IllegalStateException("the update service is down");
        });
        try {
            tapPush("jlborg://zxzorg/org/orderlist", "p13");
            assertEquals(OrderTabFragment.class.getName(), shownFragment(main));
        } finally {
            // Re-registers the normal update handlers so later tests get working version checks.
            Updates.register(server);
        }
    }

    @Test
    public void vipRoutesAskForAnInstitutionFirst() throws Exception {
        Activity main = start().get();
        tapPush("jlborg://zxzorg/org/rechargeVip", "p5");
        String perfect = main.getString(R.string.str_perfect_org_msg);
        // The prompt can appear only after server calls finish, so the test waits for it instead
        // of checking at once.
        HomeKit.await(() -> dialogShowing(perfect) != null);
        AuthFlows.viewWithText(dialogShowing(perfect).getWindow().getDecorView(), main.getString(R.string.str_go_perfect_org)).performClick();
        assertEquals(OrgInfoFragment.class.getName(), shownFragment(main));

        // Giving the signed-in account an institution is what lets the second rechargeVip push
        // reach the VIP screen instead of the prompt.
        HomeKit.apply(server, server.accountOf(AppPrefs.getAccessToken()), "Sunshine Arts");
        tapPush("jlborg://zxzorg/org/rechargeVip", "p6");
        assertEquals(GetToBeVipFragment.class.getName(), shownFragment(main));
    }

    @Test
    public void institutionRoutesNeedTheRecruitPermissionAndLogThePush() throws Exception {
        Activity main = start().get();
        tapPush("jlborg://zxzorg/institution/mould?id=3", "p7");
        String denied = main.getString(R.string.prompt_no_recruit_permission);
        HomeKit.await(() -> dialogShowing(denied) != null);
        // While the permission is missing, the route starts no screen at all.
        assertNull(AuthFlows.startedNow(main));

        HomeKit.apply(server, server.accountOf(AppPrefs.getAccessToken()), "Moonlight Chess");
        // Clears the started services so the loop below sees only those that the second push
        // causes.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        tapPush("jlborg://zxzorg/institution/mould?id=3", "p8");
        ShellActivity entrance = HomeKit.follow(main, ShellActivity.class);
        assertEquals(OrgEntranceFragment.class.getName(), entrance.getIntent().getStringExtra(ShellActivity.EXTRA_FRAGMENT_CLASS_NAME));
        // The id=3 from the link's query must arrive in the bundle as the long template id.
        assertEquals(3, entrance.getIntent().getBundleExtra(ShellActivity.EXTRA_BUNDLE).getLong("extra_template_id"));
        // the route reports the opened push to the log service
        List<String> logged = new ArrayList<>();
        // Drains every started service. Services without a log point are kept as null so the
        // failure message lists them too.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            LogPoint point = started.getParcelableExtra(LogService.extraLog);
            logged.add(point == null ? null : point.eventId + " " + point.contentType + " " + point.contentId);
        }
        // Expects event 8003.1 with content type 5 and the pushId p8 as content id, joined by
        // single spaces.
        assertTrue(logged.toString(), logged.contains("8003.1 5 p8"));
        // the web route checks too when the link asks for it
        String page = server.url() + "/h5/recruit.html";
        // The forward URL is encoded so its colon and slashes stay inside the query parameter. The
        // container should then receive it decoded.
        tapPush("jlborg://zxzorg/view?recruitCheck=1&forward=" + Uri.encode(page), "p12");
        assertEquals(page, HomeKit.follow(main, WebContainerActivity.class).getIntent().getStringExtra("extra_url"));
    }

    @Test
    public void screensRestartThePushClientAtMostOnceAMinute() throws Exception {
        MiscTestKit.signIn(server);
        // a fresh process: no screen has started the client yet
        Field last = PushThrottle.class.getDeclaredField("lastPushTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        // the sign-in screens never start it
        Robolectric.buildActivity(LoginActivity.class).setup();
        // A false result shows the login screen left the client unstarted. The About screen after
        // it is expected to start it.
        assertFalse(transmit("Hello", "again", "", 0, ""));
        Robolectric.buildActivity(AboutActivity.class).setup();
        assertTrue(transmit("Hello", "again", "", 0, ""));
        // the SDK lost its service: a screen opened within the minute does not start it again
        PushManager.getInstance().registerPushIntentService(app(), null);
        Robolectric.buildActivity(AboutActivity.class).setup();
        assertFalse(transmit("Hello", "again", "", 0, ""));
    }
}
