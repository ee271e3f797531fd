/*
 * Checks the about screen's update offer against versions published on the shared backend. Each
 * test signs a new account in first, and the published versions are cleared afterwards because the
 * server outlives the test. The download test fakes matching package signatures before clicking,
 * then waits for a VIEW intent that points at the downloaded file.
 */
package com.drasavia.zhixuezhen.org.activity;

import static com.drasavia.zhixuezhen.org.MiscTestKit.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;
import android.widget.TextView;

import com.drasavia.zhixuezhen.org.MiscTestKit;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.TestServer;

import backend.BackendServer;
import backend.Updates;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    private BackendServer server;

    @Before
    public void signIn() throws Exception {
        server = TestServer.get();
        MiscTestKit.signIn(server);
    }

    @After
    public void unpublish() {
        server.appVersions.clear();
    }

    @Test
    public void offersTheNewerVersionAndDownloadsIt() throws Exception {
        byte[] apk = {9, 9, 0};
        // The published archive is the three bytes in apk, which the downloaded file must
        // reproduce exactly.
        Updates.publish(server, "9.9.0", "Week view in the calendar", false, apk);
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TextView upgrade = screen.findViewById(R.id.btn_upgrade);
        // Waits for the button to enable before reading the texts that the check fills in.
        assertTrue(waitUntil(upgrade::isEnabled));
        assertEquals("Upgrade to 9.9.0", upgrade.getText().toString());
        assertEquals("Week view in the calendar", ((TextView) screen.findViewById(R.id.tv_new_version_content)).getText().toString());

        // the device reads the downloaded archive as this app, signed with its key
        File target = new File(screen.getExternalCacheDir(), "9.9.0.apk");
        Signature[] keys = {new Signature(new byte[]{1, 2, 3})};
        ShadowPackageManager packages = shadowOf(screen.getPackageManager());
        // The installed app and the archive at the download path report the same package and
        // signature; this is set up before the click so the downloaded file is read that way.
        packages.getInternalMutablePackageInfo(screen.getPackageName()).signatures = keys;
        PackageInfo archive = new PackageInfo();
        archive.packageName = screen.getPackageName();
        archive.signatures = keys;
        packages.setPackageArchiveInfo(target.getAbsolutePath(), archive);

        upgrade.performClick();
        // Waits up to ten seconds, skipping started screens whose action is not VIEW.
        Intent install = MiscTestKit.waitForStarted(screen, Intent.ACTION_VIEW);
        assertNotNull("install offered, the button says " + upgrade.getText(), install);
        assertEquals(target.getAbsolutePath(), install.getData().getPath());
        assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void theCurrentVersionIsNotOffered() throws Exception {
        Updates.publish(server, "0.9.8", "Older", false, new byte[]{1});
        Updates.publish(server, "1.0.0", "This one", true, new byte[]{2});
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Waits for the up2date answer in the log, then settles so its handling on the main looper
        // finishes before the checks.
        assertTrue(waitUntil(() -> MiscTestKit.answered("package/up2date")));
        MiscTestKit.settle();
        // Neither published version is offered: the button stays disabled and the scroll view
        // stays hidden.
        assertFalse(screen.findViewById(R.id.btn_upgrade).isEnabled());
        assertEquals(View.GONE, screen.findViewById(R.id.scroll_view).getVisibility());
    }
}
