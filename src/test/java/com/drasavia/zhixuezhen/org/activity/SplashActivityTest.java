/*
 * Checks where the splash screen sends a user. With nothing stored it opens the login screen. With
 * tokens, uid and nickname saved in AppPrefs it opens the main screen. Both tests go through
 * routeFromSplash, which builds the splash, runs its main looper until it has started another
 * activity, and returns that intent. Each test then builds the target activity from that intent to
 * prove its layout inflates.
 */
package com.drasavia.zhixuezhen.org.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.drasavia.zhixuezhen.org.App;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.TestServer;
import com.drasavia.zhixuezhen.org.util.AppPrefs;


import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * The shared test server is started once for the class, before any splash builds; the value it
     * returns is not kept here.
     */
    @BeforeClass
    public static void server() throws Exception {
        TestServer.get();
    }

    private Intent routeFromSplash() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        // Runs main-looper tasks posted with delays of up to 600 ms, so timed splash work due in
        // that span has happened before polling starts.
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        // the main route asks the server for a flash-screen ad first
        for (int i = 0; i < 50 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
            // Polls at most 50 times at 50 ms, about 2.5 seconds in all. Each pass drains the main
            // looper again, so a result posted back to it from elsewhere gets handled.
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Unlike the peek in the loop, this consumes the started intent. A null here means nothing
        // was started within the wait.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("splash routes somewhere", next);
        return next;
    }

    @Test
    public void newInstallGoesToLogin() throws Exception {
        Intent next = routeFromSplash();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertNotNull(login.findViewById(R.id.edit_mobile));
    }

    @Test
    public void storedSessionGoesToMain() throws Exception {
        // The session must be stored before routeFromSplash builds the splash, because the route
        // is chosen while the splash runs.
        AppPrefs.setAccessToken("access");
        AppPrefs.setRefreshToken("refresh");
        AppPrefs.setUid(10001);
        AppPrefs.setNickName("Teacher");
        Intent next = routeFromSplash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertNotNull(main.findViewById(R.id.bottom_nav_view));
    }
}
