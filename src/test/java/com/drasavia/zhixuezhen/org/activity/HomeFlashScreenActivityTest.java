/*
 * Checks the launch path when the backend offers a splash ad. The splash screen routes to the ad
 * screen, which loads the ad picture from the server and goes to the main screen when skip is
 * pressed. The test fills the shared server's splashAd and file store. The @After hook clears
 * splashAd so later tests that share the server start without an ad.
 */
package com.drasavia.zhixuezhen.org.activity;

import static com.drasavia.zhixuezhen.org.MiscTestKit.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasavia.zhixuezhen.org.MiscTestKit;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.TestServer;

import backend.BackendServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeFlashScreenActivityTest {

    private BackendServer server;

    @After
    public void noAd() {
        server.splashAd = null;
    }

    @Test
    public void theAdIsShownBeforeTheHomePage() throws Exception {
        server = TestServer.get();
        MiscTestKit.signIn(server);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 40x60 PNG is enough, because the screen only has to decode something into its
        // ImageView.
        ImageIO.write(new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB), "png", png);
        server.files.put("download/ad.png", png.toByteArray());
        // picUrl points back at the server's own download path, so the picture comes over HTTP
        // from the bytes stored just above.
        server.splashAd = Collections.singletonMap("picUrl", server.url() + "/download/ad.png");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash does not start the next screen during setup, so the started activity is
        // polled for instead of read straight away.
        assertTrue(waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeFlashScreenActivity.class.getName(), next.getComponent().getClassName());

        HomeFlashScreenActivity screen = Robolectric.buildActivity(HomeFlashScreenActivity.class, next).setup().get();
        ImageView picture = screen.findViewById(R.id.imageView);
        // The drawable is set only once the download has finished, hence the wait before the skip
        // button is looked at.
        assertTrue(waitUntil(() -> picture.getDrawable() != null));
        TextView skip = screen.findViewById(R.id.bt_skip);
        // The label is read right after the picture appears, while it still holds its starting
        // text.
        assertEquals("跳过3s", skip.getText().toString());
        skip.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
