/*
 * Helpers for screens used after sign-in. signIn resets Butter Knife's click gate and registers an
 * account. answered, waitUntil, settle and waitForStarted wait on the main looper and the app's
 * "http" log, idling in short slices and sleeping between them so replies from network threads get
 * posted and run.
 */
package com.drasavia.zhixuezhen.org;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import backend.BackendServer;
import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** Shared steps of the messages, feedback, about, flash-screen and guide tests. */
public final class MiscTestKit {

    private MiscTestKit() {
    }

    /**
     * Signs a new account in; returns its user id. Clicks are enabled again: Butter Knife drops
     * them until a view left by an earlier test runs a posted runnable, which it never does.
     */
    public static long signIn(BackendServer server) throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // The field is static, hence the null receiver; the change lasts for every later test in
        // the JVM.
        enabled.setBoolean(null, true);
        return AuthFlows.registerSignedIn(server, AuthFlows.newMobile(), "secret1").getLong("userId");
    }

    /** Whether the app has logged the server's answer to a request for the given path. */
    public static boolean answered(String path) {
        boolean asked = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("http")) {
            // asked latches once any request line mentions path, and any response logged after
            // that counts: "request = …/package/up2date" followed by "response = {…}" gives true.
            asked |= item.msg.startsWith("request = ") && item.msg.contains(path);
            if (asked && item.msg.startsWith("response = ")) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
        // A wall-clock deadline, unlike the fixed count of rounds in AuthFlows.idleUntil.
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Runs the main looper for half a second, for work posted from other threads. */
    public static void settle() throws InterruptedException {
        // Ten rounds, each of 50 ms looper time and 50 ms real sleep.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    /** Waits for the activity to start one with the given action, passing over others. */
    public static Intent waitForStarted(Activity activity, String action) throws InterruptedException {
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            // Intents with other actions are taken off the queue and dropped; the loop stops at
            // the first match.
            for (Intent next; found[0] == null && (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                found[0] = action.equals(next.getAction()) ? next : null;
            }
            return found[0] != null;
        });
        return found[0];
    }
}
