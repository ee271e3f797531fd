/*
 * Drives the in-app QR scanner end to end. A banner linking to the scanner is put first on the
 * home screen, tapping it opens the scanner, and Robolectric's ShadowCamera feeds it NV21 preview
 * frames that hold a zxing-drawn QR code. A known app link closes the scanner, releases the camera
 * and hands the link to MainActivity for routing. Plain text and an unknown link only raise the
 * void-code toast, a blank frame is skipped, and a missing session sends the user to login. The
 * banner added in @Before is removed in @After because the server is shared between tests.
 */
package com.drasavia.zhixuezhen.org.activity;

import static com.drasavia.zhixuezhen.org.HomeKit.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.drasavia.zhixuezhen.org.AuthFlows;
import com.drasavia.zhixuezhen.org.HomeKit;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.TestServer;
import com.drasavia.zhixuezhen.org.base.ShellActivity;
import com.drasavia.zhixuezhen.org.fragment.org.order.OrderTabFragment;
import com.drasavia.zhixuezhen.org.util.AppPrefs;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import backend.BackendServer;
import backend.Home;

import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

/** The scanner opened from a home banner; Robolectric's camera stands in, handing it preview frames of QR codes that zxing drew. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InAppScannerActivityTest {

    private BackendServer server;
    private Map<String, Object> scanBanner;
    /**
     * Held so a later link intent can be delivered to the same MainActivity through newIntent.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void signIn() throws Exception {
        server = TestServer.get();
        HomeKit.signedIn(server);
        // back office: the first banner links to the app's scanner
        Home home = Home.of(server);
        // Reuses the first existing banner's picture URL, so the new banner has an image the
        // server can serve.
        scanBanner = Home.icon("BN_SCAN", "Scan to sign in", (String) home.banners.get(0).get("picUrl"), "jlborg://zxzorg/scan");
        // Index 0 puts the scanner banner first, which openScanner relies on when it taps child 0
        // of the pager.
        home.banners.add(0, scanBanner);
    }

    @After
    public void removeBanner() {
        Home.of(server).banners.remove(scanBanner);
    }

    private InAppScannerActivity openScanner() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView list = main.get().findViewById(R.id.recycler_view);
        // Waits until the home list has more than one row before the banner is touched, so the tap
        // lands on bound pages.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        // The banner view's first child is taken to be its ViewPager; child 0 of that pager is
        // tapped as the scanner banner added in signIn.
        ViewPager banners = (ViewPager) ((ViewGroup) main.get().findViewById(R.id.banner)).getChildAt(0);
        banners.getChildAt(0).performClick();
        return HomeKit.follow(main.get(), InAppScannerActivity.class);
    }

    /** The camera the scanner's view opened. */
    private static Camera cameraOf(InAppScannerActivity scanner) {
        // Reads a private field named camera from the scanner view by reflection, so renaming that
        // field breaks every test here.
        return ReflectionHelpers.getField(scanner.findViewById(R.id.zxingview), "camera");
    }

    /** A preview frame (NV21) of a white scene, with the QR code of the text in its middle if text is given. */
    private static byte[] frame(Camera camera, String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 stores a full-size luma plane followed by interleaved chroma at half that size, so
        // the buffer is width*height*3/2; at 640x480 that is 307200 + 153600 = 460800 bytes.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        // A luma value of 255 makes the whole scene white.
        Arrays.fill(nv21, (byte) 255);
        // A chroma value of 128 is neutral, so the picture has no colour cast.
        Arrays.fill(nv21, size.width * size.height, nv21.length, (byte) 128);
        if (text != null) {
            // The code is drawn at 300 by 300 pixels, so the preview must be at least that size
            // both ways or the offsets below go negative.
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            // Centres the code; for a 640-wide preview, left = (640 - 300) / 2 = 170.
            int left = (size.width - 300) / 2;
            int top = (size.height - 300) / 2;
            for (int y = 0; y < 300; y++) {
                for (int x = 0; x < 300; x++) {
                    if (code.get(x, y)) {
                        // Only the luma plane is written: each set module turns black (0) at row
                        // index times width plus column.
                        nv21[(top + y) * size.width + left + x] = 0;
                    }
                }
            }
        }
        return nv21;
    }

    @Test
    public void aScannedAppLinkOpensItsScreen() throws Exception {
        InAppScannerActivity scanner = openScanner();
        Camera camera = cameraOf(scanner);
        ShadowCamera shadow = shadowOf(camera);
        // Preview has to be running before frames are handed to the callback.
        assertTrue(shadow.isPreviewing());
        shadow.invokePreviewCallback(frame(camera, "jlborg://zxzorg/org/orderlist"));
        await(scanner::isFinishing);
        // one code per spot: the camera is let go once it has been read
        assertTrue(shadow.isReleased());
        // the main screen routes the link, as it does the app's links from elsewhere
        Intent link = AuthFlows.nextStarted(scanner);
        assertEquals(MainActivity.class.getName(), link.getComponent().getClassName());
        // Delivering the link to the existing MainActivity tests its new-intent routing, not a
        // fresh launch.
        main.newIntent(link);
        ShellActivity orders = HomeKit.follow(main.get(), ShellActivity.class);
        assertEquals(OrderTabFragment.class.getName(), orders.getIntent().getStringExtra(ShellActivity.EXTRA_FRAGMENT_CLASS_NAME));
        assertEquals(orders.getString(R.string.org_my_order), orders.getIntent().getStringExtra(ShellActivity.EXTRA_TITLE));
    }

    @Test
    public void plainTextIsReportedAsACodeTheAppCannotOpen() throws Exception {
        InAppScannerActivity scanner = openScanner();
        Camera camera = cameraOf(scanner);
        shadowOf(camera).invokePreviewCallback(frame(camera, "Room 204, bring your own pencils"));
        // The toast is the only outcome here, so the wait ends once the latest toast matches the
        // void-code string.
        await(() -> scanner.getString(R.string.analytic_qr_code_void).equals(AuthFlows.latestToast()));
        assertFalse(scanner.isFinishing());
        // A null from startedNow means no screen was launched for the text.
        assertNull(AuthFlows.startedNow(scanner));
    }

    @Test
    public void framesWithoutACodeArePassedOverAndAnAppLinkWithoutAScreenIsVoid() throws Exception {
        InAppScannerActivity scanner = openScanner();
        Camera camera = cameraOf(scanner);
        ShadowCamera shadow = shadowOf(camera);
        // The blank frame carries no code and leads to neither a toast nor navigation.
        shadow.invokePreviewCallback(frame(camera, null));
        byte[] unknown = frame(camera, "jlborg://zxzorg/org/nowhere");
        // the camera keeps sending frames; one is taken once the blank one is done
        await(() -> {
            shadow.invokePreviewCallback(unknown);
            return scanner.getString(R.string.analytic_qr_code_void).equals(AuthFlows.latestToast());
        });
        // An app link the app has no screen for gets the same void toast and leaves the scanner
        // open, unlike the known link.
        assertFalse(scanner.isFinishing());
    }

    @Test
    public void withoutASessionTheScannerSendsToLogin() throws Exception {
        // Clearing the access token removes the session before the scanner is built.
        AppPrefs.setAccessToken("");
        InAppScannerActivity scanner = Robolectric.buildActivity(InAppScannerActivity.class).setup().get();
        // The session check runs during setup, so the activity is already finishing once setup
        // returns.
        assertTrue(scanner.isFinishing());
        assertEquals(LoginActivity.class.getName(), AuthFlows.nextStarted(scanner).getComponent().getClassName());
    }
}
