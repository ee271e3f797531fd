/*
 * Checks under Robolectric that a published forced update makes the main screen show the version
 * dialog for the newest version with no ignore button. It also checks that tapping update
 * downloads that version's APK from the backend and offers it for install. After the test, the
 * published versions are cleared from the server so they do not outlast it.
 */
package com.drasavia.zhixuezhen.org.widget;

import static com.drasavia.zhixuezhen.org.MiscTestKit.waitUntil;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.drasavia.zhixuezhen.org.MiscTestKit;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.TestServer;
import com.drasavia.zhixuezhen.org.activity.MainActivity;
import com.drasavia.zhixuezhen.org.util.AppPrefs;

import backend.BackendServer;
import backend.Updates;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NewVersionDialogTest {

    private BackendServer server;

    @After
    public void unpublish() {
        server.appVersions.clear();
    }

    private static Dialog versionDialog() {
        // Picks the dialog out of all dialogs shown so far by its update button, so other dialogs
        // do not match; it gives null until that dialog is showing, which is what the waitUntil in
        // the test polls for.
        return ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.findViewById(R.id.btn_update_now) != null).findFirst().orElse(null);
    }

    @Test
    public void aForcedUpdateIsDownloadedFromTheMainScreen() throws Exception {
        server = TestServer.get();
        MiscTestKit.signIn(server);
        AppPrefs.setGuideShown(true);
        // A 20000-byte body whose last byte is 7, so the closing byte comparison tells the real
        // download apart from a file of the same length left all zero.
        byte[] apk = new byte[20000];
        apk[19999] = 7;
        // The older version is forced and the newer one is not, yet the dialog is expected to show
        // 9.9.2 and hide the ignore button. So one forced version still pending makes the whole
        // update compulsory.
        Updates.publish(server, "9.9.1", "Required fixes", true, apk);
        Updates.publish(server, "9.9.2", "Nice to have", false, apk);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(waitUntil(() -> versionDialog() != null));
        Dialog dialog = versionDialog();
        assertEquals("New version 9.9.2", ((TextView) dialog.findViewById(R.id.tv_version_title)).getText().toString());
        // a forced update cannot be put off
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_ignore).getVisibility());

        dialog.findViewById(R.id.btn_update_now).performClick();
        // The install offer is the ACTION_VIEW intent the main screen starts once the download is
        // done. Its data path must be the APK saved as the version name plus .apk in the external
        // cache directory.
        Intent install = MiscTestKit.waitForStarted(main, Intent.ACTION_VIEW);
        assertNotNull("install offered", install);
        File file = new File(main.getExternalCacheDir(), "9.9.2.apk");
        assertEquals(file.getAbsolutePath(), install.getData().getPath());
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        // The main screen is expected to finish itself once a forced update has been offered.
        assertTrue(main.isFinishing());
    }
}
