/*
 * Checks the page's share sheet end to end. Each test signs in, stores a red cover PNG on the
 * backend, has the page send share with the four platform bits plus the app's own flag, and taps
 * one target row. Platform shares are seen in the SocialSdk log tag, SMS in the started send
 * intent, and the class target in the backend's teamShares list. Each link is the page link plus a
 * type parameter for its target, turned into a backend short link unless the backend refuses the
 * request.
 */
package com.drasavia.zhixuezhen.org.fragment.web;

import static com.drasavia.zhixuezhen.org.HomeKit.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.drasavia.zhixuezhen.org.AuthFlows;
import com.drasavia.zhixuezhen.org.HomeKit;
import com.drasavia.zhixuezhen.org.MiscTestKit;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.TestServer;
import com.drasavia.zhixuezhen.org.base.ShellActivity;
import com.drasavia.zhixuezhen.org.base.ZxzShareMenu;
import com.drasavia.zhixuezhen.org.util.AppPrefs;

import backend.BackendServer;
import backend.Share;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** A web page's share action opens the share sheet; the social platforms are the SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebPageShareTest {

    private static final String TITLE = "Spring open day";
    private static final String CONTENT = "Free trial lessons all week";

    private BackendServer server;
    private BackendServer.Account account;
    private String link;

    @Before
    public void signIn() throws Exception {
        server = TestServer.get();
        account = HomeKit.signedIn(server);
        link = server.url() + "/h5/activity/7.html?from=app";
        // The 64×32 red cover comes back in shares as a square of dim_48 pixels in #ffff0000, so
        // the app scales it.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap cover = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        cover.eraseColor(Color.RED);
        cover.compress(Bitmap.CompressFormat.PNG, 100, png);
        server.files.put("h5/activity/cover.png", png.toByteArray());
    }

    /** The page asks to share itself to every target; returns the sheet's target list. */
    private RecyclerView openSheet(WebBridgeTest.Page page) throws Exception {
        // shareTypes ORs bits 1, 2, 4 and 8 with ZXZ_FLAG, so the sheet lists five targets: rows
        // 0–2 are platforms, row 3 is SMS and row 4 is a class.
        page.send("share", new JSONObject().put("shareViewTitle", "Share the open day").put("title", TITLE)
                .put("content", CONTENT).put("link", link).put("imgUrl", server.url() + "/h5/activity/cover.png")
                .put("shareTypes", 1 | 2 | 4 | 8 | ZxzShareMenu.ZXZ_FLAG));
        // The sheet is the dialog fragment tagged share_dialog, and its title is the page's
        // shareViewTitle.
        Dialog sheet = ((DialogFragment) ((FragmentActivity) page.activity).getSupportFragmentManager().findFragmentByTag("share_dialog")).getDialog();
        assertEquals("Share the open day", ((TextView) sheet.findViewById(R.id.pop_title)).getText().toString());
        return sheet.findViewById(R.id.recyclerview);
    }

    /** The short link the server made for the address, as it answers it. */
    private String shortLink(String address) {
        // Finds the code whose target is the address. If none matches, the returned text fails the
        // equality check and names the address.
        for (Map.Entry<String, String> entry : Share.of(server).shortLinks.entrySet()) {
            if (entry.getValue().equals(address)) {
                return server.url() + "/s/" + entry.getKey();
            }
        }
        return "no short link for " + address;
    }

    /**
     * Waits until the tag holds more than count entries and returns the newest. count is taken
     * before the tap, so an older share cannot satisfy it.
     */
    private static String lastShare(int count) throws Exception {
        await(() -> ShadowLog.getLogsForTag("SocialSdk").size() > count);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SocialSdk");
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void eachPlatformGetsTheBuiltShortLinkTitleAndPictureAndTheCallbackRuns() throws Exception {
        WebBridgeTest.Page page = WebBridgeTest.Page.open(WebBridgeTest.PAGE);
        RecyclerView targets = openSheet(page);
        int size = page.activity.getResources().getDimensionPixelSize(R.dimen.dim_48);
        String[] platforms = {"WEIXIN", "WEIXIN_CIRCLE", "QQ"};
        // For these three targets the row index equals the type, so type serves both for the row
        // and for the link suffix.
        for (int type = 0; type < platforms.length; type++) {
            int before = ShadowLog.getLogsForTag("SocialSdk").size();
            HomeKit.row(targets, type).performClick();
            String shared = lastShare(before);
            assertEquals("share to " + platforms[type] + ": title=" + TITLE + ", content=" + CONTENT + ", url="
                    + shortLink(link + "&type=" + type) + ", image=" + size + "x" + size + " #ffff0000", shared);
            await(() -> page.activity.getString(R.string.share_success).equals(AuthFlows.latestToast()));
            // the platform's app came to the front; the user comes back to the sheet
            page.controller.pause().stop().restart().start().resume();
        }
    }

    @Test
    public void anSmsShareOpensTheComposerWithTheTitleAndALinkThatLeadsToThePage() throws Exception {
        WebBridgeTest.Page page = WebBridgeTest.Page.open(WebBridgeTest.PAGE);
        HomeKit.row(openSheet(page), 3).performClick();
        // SMS goes out as an ACTION_SEND intent whose text is the title followed directly by a
        // short link.
        Intent sms = MiscTestKit.waitForStarted(page.activity, Intent.ACTION_SEND);
        String text = sms.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith(TITLE + server.url() + "/s/"));
        // Redirects are not followed, so the Location header shows that the short link leads to
        // the page link with type=4.
        try (Response opened = new OkHttpClient.Builder().followRedirects(false).build()
                .newCall(new Request.Builder().url(text.substring(TITLE.length())).build()).execute()) {
            assertEquals(link + "&type=4", opened.header("Location"));
        }
    }

    @Test
    public void whenTheShortLinkIsRefusedTheBuiltAddressIsSharedAsItIs() throws Exception {
        WebBridgeTest.Page page = WebBridgeTest.Page.open(WebBridgeTest.PAGE);
        RecyclerView targets = openSheet(page);
        // With the session expired the short-link request is refused, and the share still goes out
        // with the built address.
        server.expireAccessToken(AppPrefs.getAccessToken());
        int before = ShadowLog.getLogsForTag("SocialSdk").size();
        HomeKit.row(targets, 2).performClick();
        assertTrue(lastShare(before).contains(", url=" + link + "&type=2, "));
    }

    @Test
    public void aChosenClassGetsTheLinkWithTheMessage() throws Exception {
        Share share = Share.of(server);
        share.addTeam(account, "Class 3A");
        // Row 1 is this second class, and its id is kept for the check.
        long chosen = share.addTeam(account, "Class 3B");
        WebBridgeTest.Page page = WebBridgeTest.Page.open(WebBridgeTest.PAGE);
        HomeKit.row(openSheet(page), 4).performClick();
        ShellActivity chooser = HomeKit.follow(page.activity, ShellActivity.class);
        RecyclerView classes = chooser.findViewById(R.id.recycler_view);
        await(() -> classes.getAdapter().getItemCount() == 2);
        TextView confirm = AuthFlows.viewWithText(chooser.getWindow().getDecorView(), chooser.getString(R.string.confirm));

        // nothing chosen yet: the screen says so and opens nothing
        confirm.performClick();
        assertEquals(chooser.getString(R.string.share_select_classroom_error), AuthFlows.latestToast());

        HomeKit.row(classes, 1).performClick();
        confirm.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Class 3B", ((TextView) dialog.findViewById(R.id.tv_class_name)).getText().toString());
        ((EditText) dialog.findViewById(R.id.et_leave_msg)).setText("Please forward to the parents");
        // Counted before confirming, so the new share is read by index.
        int sharesBefore = share.teamShares.size();
        dialog.findViewById(R.id.tv_confirm).performClick();
        await(() -> chooser.getString(R.string.send_success).equals(AuthFlows.latestToast()));
        Map<String, Object> sent = share.teamShares.get(sharesBefore);
        assertEquals(chosen, ((Number) sent.get("tid")).longValue());
        assertEquals(TITLE, sent.get("shareTitle"));
        assertEquals(CONTENT, sent.get("shareContent"));
        // A class share carries the short link built for ZXZ_SHARE_TYPE.
        assertEquals(shortLink(link + "&type=" + ZxzShareMenu.ZXZ_SHARE_TYPE), sent.get("forwardURL"));
        assertEquals("Please forward to the parents", sent.get("extraMsg"));
        // The chooser closes once the send succeeds.
        await(chooser::isFinishing);
    }
}
