/*
 * Constructing one registers and signs in a new account on the test server, keeping its user id
 * and access token; call then posts form fields straight to a server path with that token as a
 * bearer credential. The static helpers build ShellActivity screens, pop the next started intent
 * from Robolectric to open the following screen or fetch the page a web screen would load, and
 * find, tap or scroll to list rows by their text.
 */
package com.drasavia.zhixuezhen.org.fragment.org;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.drasavia.zhixuezhen.org.AuthFlows;
import com.drasavia.zhixuezhen.org.HomeKit;
import com.drasavia.zhixuezhen.org.TestServer;
import com.drasavia.zhixuezhen.org.activity.WebContainerActivity;
import com.drasavia.zhixuezhen.org.base.BaseFragment;
import com.drasavia.zhixuezhen.org.base.ShellActivity;

import backend.BackendServer;
import backend.Vip;

import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the VIP and order tests share: a new signed-in account, screens, rows and waiting. */
final class VipFlows {

    final BackendServer server;
    final long uid;
    /**
     * Private; only call sends it, inside the Authorization header.
     */
    private final String token;

    /** A new account, registered through the stand-in's endpoints and signed in. */
    VipFlows() throws Exception {
        server = TestServer.get();
        JSONObject info = AuthFlows.registerSignedIn(server, AuthFlows.newMobile(), "secret1");
        uid = info.getLong("userId");
        token = info.getString("access_token");
    }

    Vip vip() {
        return Vip.of(server);
    }

    /** Calls one of the server's own endpoints as this user. */
    String call(String path, String... keyValues) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        // keyValues alternate name and value; an odd count throws ArrayIndexOutOfBoundsException
        // on the last name.
        for (int i = 0; i < keyValues.length; i += 2) {
            body.add(keyValues[i], keyValues[i + 1]);
        }
        Request request = new Request.Builder().url(server.url() + "/" + path).post(body.build())
                .header("Authorization", "Bearer " + token).build();
        // Blocks until the server answers and returns the body text whatever the HTTP status.
        return new OkHttpClient().newCall(request).execute().body().string();
    }

    String createOrder(String productId) throws Exception {
        // Expects a JSON reply whose rs object carries orderNum; a reply without either throws
        // JSONException.
        return new JSONObject(call("app-org-web/org/package/createOrder", "productId", productId)).getJSONObject("rs").getString("orderNum");
    }

    /** Opens the fragment as ShellActivity.startShell does. */
    static ShellActivity shell(Class<? extends BaseFragment> fragment) {
        return Robolectric.buildActivity(ShellActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShellActivity.class)
                .putExtra(ShellActivity.EXTRA_FRAGMENT_CLASS_NAME, fragment.getName())).setup().get();
    }

    /** Opens the screen started last, which hosts the given fragment. */
    static ShellActivity next(Class<? extends BaseFragment> fragment) throws InterruptedException {
        // A one-element array lets the lambda hand back the intent it polled.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call advances to the next
        // started screen and never sees the same intent twice.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(fragment.getName(), next[0].getStringExtra(ShellActivity.EXTRA_FRAGMENT_CLASS_NAME));
        return Robolectric.buildActivity(ShellActivity.class, next[0]).setup().get();
    }

    /** The page that the web screen started last opens, as the server serves it. */
    static String nextPage() throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(WebContainerActivity.class.getName(), next[0].getComponent().getClassName());
        // try-with-resources closes the response; the URL comes from the extra_url extra and the
        // page must answer 200.
        try (Response page = new OkHttpClient().newCall(new Request.Builder().url(next[0].getStringExtra("extra_url")).build()).execute()) {
            assertEquals(200, page.code());
            return page.body().string();
        }
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        HomeKit.await(done);
    }

    static TextView byText(View root, String text) {
        return AuthFlows.viewWithText(root, text);
    }

    static View root(android.app.Activity screen) {
        return screen.getWindow().getDecorView();
    }

    /** Taps the list row showing the text. */
    static void tapRow(RecyclerView list, String text) {
        // Looks only at rows laid out now and does not wait: it taps the first match and stops, or
        // fails at once if none matches.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (byText(list.getChildAt(i), text) != null) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Scrolls the list down until a row shows the text; returns that view. */
    static TextView scrollTo(RecyclerView list, String text) throws InterruptedException {
        // Scrolls to positions 0, 1, 2 and so on until the text shows or every position has been
        // tried, waiting for each layout pass; returns null if no row ever shows it.
        for (int i = 0; i < list.getAdapter().getItemCount() && byText(list, text) == null; i++) {
            list.scrollToPosition(i);
            AuthFlows.idleUntil(() -> !list.isLayoutRequested());
        }
        return byText(list, text);
    }

    static RecyclerView list(View root) {
        // Takes whichever RecyclerView AuthFlows.findView reports under root, so a screen with
        // several lists needs a narrower root.
        return (RecyclerView) AuthFlows.findView(root, v -> v instanceof RecyclerView);
    }
}
