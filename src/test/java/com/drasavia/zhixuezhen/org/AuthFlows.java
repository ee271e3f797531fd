/*
 * Helpers shared by the sign-in tests, built around one backend and the Robolectric main looper.
 * Accounts are made over HTTP with the captcha read straight from the server's captchas map, and
 * registerSignedIn copies the returned session into AppPrefs so later screens start signed in.
 * idleUntil and nextStarted poll by idling the looper and sleeping, so work finished on other
 * threads gets posted and run; every poll takes intents off the activity's started queue, so each
 * started screen is seen only once.
 */
package com.drasavia.zhixuezhen.org;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.drasavia.zhixuezhen.org.activity.LoginActivity;
import com.drasavia.zhixuezhen.org.activity.SplashActivity;
import com.drasavia.zhixuezhen.org.util.AppPrefs;

import backend.BackendServer;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the sign-in tests share: new accounts made through the stand-in's endpoints, waiting, toasts. */
public final class AuthFlows {

    /**
     * Seeded from the clock so separate runs likely start in different blocks of 1000: a nanoTime
     * ending in 437 starts at 437000. Within a run, the atomic counter gives each call a new
     * value.
     */
    private static final AtomicInteger NEXT = new AtomicInteger((int) (System.nanoTime() % 1000) * 1000);

    private AuthFlows() {
    }

    /** A mobile number no other test uses. */
    public static String newMobile() {
        // Pads to eight digits, giving 11 characters such as "13700437001" while the counter stays
        // below 100,000,000.
        return String.format("137%08d", NEXT.incrementAndGet());
    }

    /** Registers through captcha/get and register, as StartExample does; returns the register result. */
    public static JSONObject register(BackendServer server, String mobile, String password) throws Exception {
        OkHttpClient client = new OkHttpClient();
        client.newCall(new Request.Builder().url(server.url() + "/captcha/get?phoneNumber=" + mobile + "&captchaType=1").build()).execute().close();
        FormBody body = new FormBody.Builder().add("phoneNumber", mobile).add("password", password)
                .add("verifyCode", server.captchas.get(mobile)).add("nickName", "Teacher" + mobile.substring(7)).build();
        String answer = client.newCall(new Request.Builder().url(server.url() + "/register").post(body).build()).execute().body().string();
        // getJSONObject throws JSONException when the answer holds no "result" object.
        return new JSONObject(answer).getJSONObject("result");
    }

    /** Registers and keeps the session the server handed out, as a signed-in app does. */
    public static JSONObject registerSignedIn(BackendServer server, String mobile, String password) throws Exception {
        JSONObject info = register(server, mobile, password);
        // Each getString or getLong throws when its key is missing, and the fields stored before
        // it stay in place.
        AppPrefs.setAccessToken(info.getString("access_token"));
        AppPrefs.setRefreshToken(info.getString("refresh_token"));
        AppPrefs.setUid(info.getLong("userId"));
        AppPrefs.setNickName(info.getString("nickName"));
        AppPrefs.setMobile(mobile);
        return info;
    }

    /** The one backend stand-in, with no splash ad, so that the splash routes straight on. */
    public static BackendServer serverWithoutAd() throws IOException {
        BackendServer server = TestServer.get();
        // Changes the shared server for the rest of the run, so a later test that wants an ad must
        // set one again.
        server.splashAd = null;
        return server;
    }

    /** The program's start with no session: the splash routes to the login screen, opened here. */
    public static LoginActivity openLogin() throws InterruptedException {
        Intent next = nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());
        // Fails unless the splash starts the login screen within idleUntil's wait.
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    /** Types into a text field of the screen. */
    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Runs the main looper until the condition holds (at most about 5 s). */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 100 rounds of 100 ms looper time plus 50 ms real sleep, so a condition that
        // never holds costs at least 5 seconds. The condition is checked only after idling.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** The next screen the activity starts, skipping the system's own (the permission request). */
    public static Intent nextStarted(final Activity activity) throws InterruptedException {
        final Intent[] next = new Intent[1];
        // The one-element array lets the lambda hand its result out, since captured locals must be
        // effectively final; the method returns null when nothing was started in time.
        idleUntil(() -> (next[0] = startedNow(activity)) != null);
        return next[0];
    }

    /** The screen the activity has started by now, if any, skipping the system's own. */
    public static Intent startedNow(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Component-less intents are taken off the queue and dropped, so a later call will not see
        // them either.
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent;
    }

    /** The first view in the tree (root first, then its children in order) that matches. */
    public static View findView(View root, Predicate<View> match) {
        if (match.test(root)) {
            return root;
        }
        // The search is depth-first and pre-order; the instanceof test in the loop condition makes
        // leaves skip the loop.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = findView(((ViewGroup) root).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first text view under root that shows the text, e.g. a button a screen adds to its title bar. */
    public static TextView viewWithText(View root, String text) {
        // contentEquals compares characters, so styled text matches as long as its characters
        // equal text.
        return (TextView) findView(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    /** The text of the latest toast, plain or drawn in its own view. */
    public static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View view = toast.getView();
        // A toast built with its own TextView holds its text there; otherwise the text ShadowToast
        // recorded is used.
        return view instanceof TextView ? ((TextView) view).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Whether the stand-in has texted a captcha to the number and the screen has said so. */
    public static boolean captchaSent(BackendServer server, String mobile) {
        return server.captchas.containsKey(mobile)
                && toastShown(RuntimeEnvironment.getApplication().getString(R.string.captcha_has_send_ok));
    }

    /** Whether any toast of this test showed the text (later toasts may have covered it). */
    public static boolean toastShown(String text) {
        // Only toasts whose view is a TextView are checked here; plain toasts are left to
        // ShadowToast.showedToast.
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (toast.getView() instanceof TextView && text.contentEquals(((TextView) toast.getView()).getText())) {
                return true;
            }
        }
        return ShadowToast.showedToast(text);
    }
}
