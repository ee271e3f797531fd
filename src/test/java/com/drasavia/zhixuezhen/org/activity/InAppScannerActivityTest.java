package com.drasavia.zhixuezhen.org.activity;

import static com.drasavia.zhixuezhen.org.HomeKit.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.drasavia.zhixuezhen.org.AuthFlows;
import com.drasavia.zhixuezhen.org.HomeKit;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.TestServer;
import com.drasavia.zhixuezhen.org.base.ShellActivity;
import com.drasavia.zhixuezhen.org.fragment.org.order.OrderTabFragment;
import com.zhixuezhen.zxzqrcode.zxing.encoding.QRCodeEncoder;
import com.zhixuezhen.zxzqrcode.zxing.view.QRCodeView;

import backend.BackendServer;
import backend.Home;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** The scanner opened from a home banner; the camera is the test, showing it QR codes that zxing drew. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InAppScannerActivityTest {

    private BackendServer server;
    private Map<String, Object> scanBanner;
    private ActivityController<MainActivity> main;

    @Before
    public void signIn() throws Exception {
        server = TestServer.get();
        HomeKit.signedIn(server);
        // back office: the first banner links to the app's scanner
        Home home = Home.of(server);
        scanBanner = Home.icon("BN_SCAN", "Scan to sign in", (String) home.banners.get(0).get("picUrl"), "jlborg://zxzorg/scan");
        home.banners.add(0, scanBanner);
    }

    @After
    public void removeBanner() {
        Home.of(server).banners.remove(scanBanner);
    }

    private InAppScannerActivity openScanner() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView list = main.get().findViewById(R.id.recycler_view);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        ViewPager banners = (ViewPager) ((ViewGroup) main.get().findViewById(R.id.banner)).getChildAt(0);
        banners.getChildAt(0).performClick();
        return HomeKit.follow(main.get(), InAppScannerActivity.class);
    }

    private static Bitmap qr(String text) throws Exception {
        return QRCodeEncoder.createQRCode(text, 300, Color.BLACK);
    }

    @Test
    public void aScannedAppLinkOpensItsScreen() throws Exception {
        InAppScannerActivity scanner = openScanner();
        QRCodeView camera = scanner.findViewById(R.id.zxingview);
        assertTrue(camera.decodeFrame(qr("jlborg://zxzorg/org/orderlist")));
        await(scanner::isFinishing);
        // the main screen routes the link, as it does the app's links from elsewhere
        Intent link = AuthFlows.nextStarted(scanner);
        assertEquals(MainActivity.class.getName(), link.getComponent().getClassName());
        main.newIntent(link);
        ShellActivity orders = HomeKit.follow(main.get(), ShellActivity.class);
        assertEquals(OrderTabFragment.class.getName(), orders.getIntent().getStringExtra(ShellActivity.EXTRA_FRAGMENT_CLASS_NAME));
        assertEquals(orders.getString(R.string.org_my_order), orders.getIntent().getStringExtra(ShellActivity.EXTRA_TITLE));
    }

    @Test
    public void plainTextIsReportedAsACodeTheAppCannotOpen() throws Exception {
        InAppScannerActivity scanner = openScanner();
        QRCodeView camera = scanner.findViewById(R.id.zxingview);
        assertTrue(camera.decodeFrame(qr("Room 204, bring your own pencils")));
        await(() -> scanner.getString(R.string.analytic_qr_code_void).equals(AuthFlows.latestToast()));
        assertFalse(scanner.isFinishing());
        assertNull(AuthFlows.startedNow(scanner));
    }

    @Test
    public void framesWithoutACodeArePassedOverAndAnAppLinkWithoutAScreenIsVoid() throws Exception {
        InAppScannerActivity scanner = openScanner();
        QRCodeView camera = scanner.findViewById(R.id.zxingview);
        Bitmap blank = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        assertTrue(camera.decodeFrame(blank));
        Bitmap unknown = qr("jlborg://zxzorg/org/nowhere");
        // the camera keeps looking: the next frame is taken once the blank one is done
        await(() -> camera.decodeFrame(unknown));
        await(() -> scanner.getString(R.string.analytic_qr_code_void).equals(AuthFlows.latestToast()));
        assertFalse(scanner.isFinishing());
    }
}
