/*
 * Builds the signed-in state the home tests need and drives screens through it. signedIn registers
 * through AuthFlows and returns the server's own Account record. apply posts an institution
 * application with the token from AppPrefs, so it needs a session first. follow, row and await
 * wait on the main looper through AuthFlows.idleUntil. openSearch chains these through row 1 of
 * the home list, its first inner tile and the title-bar search icon, and follow builds each screen
 * that opens.
 */
package com.drasavia.zhixuezhen.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.drasavia.zhixuezhen.org.activity.MainActivity;
import com.drasavia.zhixuezhen.org.base.ShellActivity;
import com.drasavia.zhixuezhen.org.util.AppPrefs;

import backend.BackendServer;

import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** What the home, search and department tests share: a signed-in user, institutions, waiting, following screens. */
public final class HomeKit {

    private HomeKit() {
    }

    /** A new account signed in as the login screen leaves it, which has seen the welcome guide. */
    public static BackendServer.Account signedIn(BackendServer server) throws Exception {
        String mobile = AuthFlows.newMobile();
        AuthFlows.registerSignedIn(server, mobile, "secret123");
        AppPrefs.setGuideShown(true);
        // The Account object the server created during registration, looked up by its mobile
        // number.
        return server.accountsByMobile.get(mobile);
    }

    /** Applies for an institution as the application form does; returns the user's place in it. */
    public static Map<String, Object> apply(BackendServer server, BackendServer.Account account, String orgName) throws Exception {
        String form = new JSONObject().put("userName", account.nickName).put("orgName", orgName).put("provinceCode", 110000).toString();
        // The token comes from AppPrefs, so signedIn must run first or the request carries
        // whatever token is stored.
        new OkHttpClient().newCall(new Request.Builder().url(server.url() + "/insapp/institution/insApply")
                .header("Authorization", "Bearer " + AppPrefs.getAccessToken())
                .post(RequestBody.create(MediaType.parse("application/json"), form)).build()).execute().close();
        // Takes the newest entry of employees, relying on this call having just appended it; an
        // empty list throws IndexOutOfBoundsException.
        return server.employees.get(server.employees.size() - 1);
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Fails the test with "timed out" once idleUntil's roughly five seconds pass.
        assertTrue("timed out", AuthFlows.idleUntil(condition));
    }

    /** Opens the screen that the activity started last, as the system would. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) throws Exception {
        Intent next = AuthFlows.nextStarted(from);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // Builds the expected class with the started intent, so its extras reach the new screen.
        T to = Robolectric.buildActivity(expected, next).setup().get();
        // Runs only what is already due, unlike the fixed idle times used elsewhere.
        ShadowLooper.idleMainLooper();
        return to;
    }

    /** The row at the position, scrolled into view. */
    public static View row(RecyclerView list, int position) throws Exception {
        await(() -> {
            // Scrolls inside the condition because layout happens on the looper; the holder exists
            // only once the row is laid out and bound.
            list.scrollToPosition(position);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The main screen on its home tab once the home page has loaded. */
    public static MainActivity home() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // More than one item means rows past the first have arrived, and openSearch needs row 1.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        return main;
    }

    /** The recruitment tile on the home page, then the search button on the institution home's title bar. */
    public static ShellActivity openSearch(MainActivity main) throws Exception {
        RecyclerView tiles = row(main.findViewById(R.id.recycler_view), 1).findViewById(R.id.recycler_view_inner);
        row(tiles, 0).performClick();
        ShellActivity entrance = follow(main, ShellActivity.class);
        withIcon(entrance.getWindow().getDecorView(), R.drawable.icon_search).performClick();
        return follow(entrance, ShellActivity.class);
    }

    static View withIcon(View root, int drawable) {
        return AuthFlows.findView(root, v -> v instanceof ImageView && ((ImageView) v).getDrawable() != null
                && shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == drawable);
    }

    /** Whether the view shows a picture loaded from an address, not one of the app's own drawables. */
    public static boolean pictureDrawn(View root) {
        return AuthFlows.findView(root, v -> v instanceof ImageView && ((ImageView) v).getDrawable() != null
                && shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() <= 0) != null;
    }

    /** Types into the screen's search box and presses the keyboard's search key. */
    public static void search(Activity screen, String keyword) {
        EditText box = screen.findViewById(R.id.edit_search);
        box.setText(keyword);
        // Fires the box's editor-action handling as the keyboard's search key would; the idle then
        // runs whatever that posted.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper();
    }
}
