/*
 * Checks the usage log path. Screens hand LogPoint objects to LogService as extras of
 * started-service intents, and the service sends them to the backend in groups that Logs reads
 * back. handedOver drains Robolectric's queue of started services. Calling it once before an
 * action therefore throws away earlier points, so the next call sees only what that action
 * produced. All tests share one BackendServer, fetched once per class.
 */
package com.drasavia.zhixuezhen.org.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;

import com.drasavia.zhixuezhen.log.LogPoint;
import com.drasavia.zhixuezhen.log.LogService;
import com.drasavia.zhixuezhen.org.HomeKit;
import com.drasavia.zhixuezhen.org.HostServices;
import com.drasavia.zhixuezhen.org.MiscTestKit;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.TestServer;
import com.drasavia.zhixuezhen.org.activity.AboutActivity;
import com.drasavia.zhixuezhen.org.activity.MainActivity;
import com.drasavia.zhixuezhen.org.activity.SplashActivity;

import backend.BackendServer;
import backend.Logs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UsageLogTest {

    private static BackendServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = TestServer.get();
    }

    /** The points the screens have handed to the log service so far, as "event page target type". */
    private static List<String> handedOver() {
        List<String> points = new ArrayList<>();
        // getNextStartedService removes each intent as it returns it, so the loop ends on an empty
        // queue. Intents without a LogPoint extra are skipped.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            LogPoint point = started.getParcelableExtra(LogService.extraLog);
            if (point != null) {
                points.add(point.eventId + " " + point.pageId + " " + point.targetPageId + " " + point.eventType);
            }
        }
        return points;
    }

    @Test
    public void startsRecordTheSplashViewAndTheServiceSendsTenAtATime() throws Exception {
        long uid = MiscTestKit.signIn(server);
        Logs logs = Logs.of(server);
        // sent is how many groups the server already held. The loop repeats the splash-to-main
        // flow, at most ten times, until a new group arrives. runStarted runs the log service so
        // it can send. The group at index sent is the first new one, and it must hold exactly 10
        // logs.
        int sent = logs.groups.size();
        for (int i = 0; i < 10 && logs.groups.size() == sent; i++) {
            HomeKit.follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), MainActivity.class);
            HostServices.runStarted();
        }
        Logs.Group group = logs.groups.get(sent);
        assertEquals("logstore_maidian_org", group.logStore);
        assertEquals(10, group.logs.size());
        Map<String, String> splash = null;
        // Scans every log and keeps the last one with the splash event id and this user's uid,
        // because earlier tests on the shared server may have left the same event for other users.
        for (Map<String, String> log : logs.all()) {
            splash = "2001.1".equals(log.get("event_id")) && String.valueOf(uid).equals(log.get("user_id")) ? log : splash;
        }
        assertNotNull(splash);
        // The fields are joined into one string so a failure shows all of them at once. The target
        // is expected to be empty, and the date must be today's in yyyyMMdd form.
        assertEquals("page 2001, type 1, target , business 2, ANDROID, " + new SimpleDateFormat("yyyyMMdd").format(new Date()),
                "page " + splash.get("page_id") + ", type " + splash.get("event_type") + ", target " + splash.get("target_page_id")
                + ", business " + splash.get("bussiness_id") + ", " + splash.get("mobile_system") + ", " + splash.get("date"));
        assertFalse(splash.get("device_id").isEmpty());
    }

    @Test
    public void aTabSwitchCountsItsTarget() throws Exception {
        MiscTestKit.signIn(server);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains the points the main screen recorded while it opened, so the next call sees only
        // the tab switch.
        handedOver();
        BottomNavigationView tabs = main.findViewById(R.id.bottom_nav_view);
        tabs.setSelectedItemId(R.id.menu_backup);
        // the count goes out as the target page; the page it opens records its own view
        List<String> points = handedOver();
        assertTrue(points.toString(), points.contains("8002.2 8002 2004 3") && points.contains("2004.1 2004 0 1"));
    }

    @Test
    public void onlyAResumeAfterHalfAMinuteAwayOpensASession() throws Exception {
        // setup creates, starts and resumes the screen, which records the session point. The pause
        // and resume that follow come at once, well inside half a minute, so no new point with
        // that id is handed over.
        ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
        assertTrue(handedOver().contains("8001.1 8001 0 3"));
        about.pause().resume();
        assertFalse(handedOver().contains("8001.1 8001 0 3"));
    }
}
