/*
 * Drives the institution home's tab bar under Robolectric and checks the web tabs against the test
 * server. Every test starts signed in, with an application to Sunny Kids made in signIn. tab opens
 * the home page, waits for the four tabs and taps one. loaded walks the window for the WebView and
 * waits for the address it last loaded. fetch downloads that address over HTTP, so a test can read
 * what the server serves there.
 */
package com.drasavia.zhixuezhen.org.fragment.org.center;

import static com.drasavia.zhixuezhen.org.HomeKit.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.drasavia.zhixuezhen.org.AuthFlows;
import com.drasavia.zhixuezhen.org.HomeKit;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.TestServer;
import com.drasavia.zhixuezhen.org.base.ShellActivity;

import backend.BackendServer;
import backend.Templates;
import backend.Wallet;

import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The institution home's web tabs: my activities and the cases pool. */
@RunWith(RobolectricTestRunner.class)
public class BaseWebFragmentTest {

    BackendServer server;
    /**
     * The map HomeKit.apply returns for the application; the activities test reads its orgId to
     * build the expected page address.
     */
    Map<String, Object> place;

    @Before
    public void signIn() throws Exception {
        server = TestServer.get();
        place = HomeKit.apply(server, HomeKit.signedIn(server), "Sunny Kids");
    }

    /** From the start, the institution home with the tab at the index tapped. */
    static ShellActivity tab(int index) throws Exception {
        ShellActivity shell = TemplateTabsFragmentTest.createTab(HomeKit.home());
        ViewGroup tabs = shell.findViewById(R.id.ios_like_tab_bar);
        // The bar fills in after the screen opens, so tapping before all four children exist would
        // reach for a missing index.
        await(() -> tabs.getChildCount() == 4);
        tabs.getChildAt(index).performClick();
        return shell;
    }

    /** The address the shown web page loads. */
    static String loaded(ShellActivity shell) throws Exception {
        WebView[] web = new WebView[1];
        // The one-slot array lets the lambda keep the WebView it finds. Both the view and its
        // first load may come late, so the wait covers both.
        await(() -> (web[0] = webView(shell.getWindow().getDecorView())) != null && shadowOf(web[0]).getLastLoadedUrl() != null);
        return shadowOf(web[0]).getLastLoadedUrl();
    }

    /**
     * Depth-first search that tries every child before the root itself. It returns the first
     * WebView in child order, or null when there is none.
     */
    static WebView webView(View root) {
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return root instanceof WebView ? (WebView) root : null;
    }

    static String fetch(String url) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }

    @Test
    public void myActivitiesShowWhatTheInstitutionMade() throws Exception {
        Templates templates = Templates.of(server);
        String orgId = String.valueOf(place.get("orgId"));
        templates.addActivity(orgId, 1, "Sunny Kids open day 2025");
        // An activity of another institution, which must not show, so the page is proven to be
        // filtered by orgId.
        templates.addActivity("another-org", 2, "Someone else's camp");

        String page = loaded(tab(1));
        assertEquals(server.url() + "/h5/org/" + orgId + "/activities.html", page);
        String html = fetch(page);
        assertTrue(html, html.contains("Sunny Kids open day 2025"));
        assertFalse(html.contains("Someone else's camp"));
    }

    @Test
    public void casesPoolShowsTheCases() throws Exception {
        String page = loaded(tab(2));
        assertEquals(server.url() + "/h5/cases.html", page);
        assertTrue(fetch(page).contains("Knight Chess School"));
    }

    @Test
    public void aFailedLinkLookupShowsRetryWhichLoadsThePage() throws Exception {
        Map<String, String> links = Wallet.of(server).redirects;
        // Removing the casepool link makes the tab's link lookup fail, so the retry view appears.
        // The finally block puts the link back even when an assertion fails.
        String cases = links.remove("casepool");
        try {
            ShellActivity shell = tab(2);
            View[] retry = new View[1];
            await(() -> (retry[0] = AuthFlows.viewWithText(shell.getWindow().getDecorView(), shell.getString(R.string.load_failed))) != null);
            // The link is restored before the retry tap, so the second lookup succeeds and loads
            // the same address the map held.
            links.put("casepool", cases);
            ((View) retry[0].getParent()).performClick();
            assertEquals(cases, loaded(shell));
        } finally {
            links.put("casepool", cases);
        }
    }
}
