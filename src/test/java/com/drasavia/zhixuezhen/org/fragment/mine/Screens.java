/*
 * Drives Robolectric-built activities the way a person would: taps views, opens the screens those
 * taps start and hands their results back. `open` drains the activity's queue of screens started
 * for a result, builds the `ShellActivity` from the last one and records its request code in
 * `requestCodes`. `returnTo` later reads that code to deliver the shell's result to the screen
 * that opened it, so a shell must come from `open` before it is passed to `returnTo`. Most steps
 * idle the main looper afterwards, so posted work such as clicks and loads runs before the next
 * check. Dialog helpers always look at `ShadowDialog`'s latest dialog, so they act on whichever
 * dialog was shown most recently.
 */
package com.drasavia.zhixuezhen.org.fragment.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.drasavia.zhixuezhen.org.AuthFlows;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.activity.MainActivity;
import com.drasavia.zhixuezhen.org.fragment.MineFragment;
import com.drasavia.zhixuezhen.org.base.ShellActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** What the tests of the profile and institution screens do as a person would: open, type, tap. */
final class Screens {

    private Screens() {
    }

    /**
     * Polls the condition up to 200 times, advancing the main looper 20 ms and sleeping 20 ms of
     * wall clock between checks, so it gives up after about 4 s of each; the extra idle and final
     * call then decide the assertion.
     */
    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // This idle runs even when the condition already holds, so work posted by the step that
        // satisfied it is flushed before the caller goes on.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        assertTrue("timed out", condition.call());
    }

    /** The main screen on its "mine" tab, with the user's detail loaded. */
    static MainActivity mineTab() throws Exception {
        // `setup()` takes the activity through create, start and resume, so its views exist before
        // the tab is selected.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_nav_view)).setSelectedItemId(R.id.menu_backup);
        // The user name stays empty until the detail arrives, so a non-empty name shows the tab
        // has loaded.
        await(() -> !((TextView) onMineTab(main, R.id.tv_user_name)).getText().toString().isEmpty());
        return main;
    }

    /** Request codes of the shells opened, to hand their results back. */
    private static final Map<Activity, Integer> requestCodes = new WeakHashMap<>();

    /** The screen this one started last, for a result; the ones before it are gone. */
    private static ShadowActivity.IntentForResult lastStarted(Activity from) {
        // Every queued start is consumed, so a later call only sees screens started after this
        // one; the result is null when nothing but permission requests was started.
        ShadowActivity.IntentForResult last = null;
        for (ShadowActivity.IntentForResult next; (next = shadowOf(from).getNextStartedActivityForResult()) != null; ) {
            // permission requests are answered by the system, not by a screen
            if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.intent.getAction())) {
                last = next;
            }
        }
        return last;
    }

    /** A view of the "mine" tab (the home tab beside it has views of the same ids). */
    static <T extends View> T onMineTab(MainActivity main, int id) {
        // Searching the activity's whole view tree could return the home tab's view with the same
        // id, so the search starts from the `MineFragment`'s own view; null comes back when no
        // such fragment is attached or the id is absent.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) {
                return fragment.getView().findViewById(id);
            }
        }
        return null;
    }

    /** Clicks the view and opens the shell the click starts, as the system would. */
    static ShellActivity open(Activity from, View click) throws Exception {
        click.performClick();
        // The click may post the start, so the looper runs before the started queue is read.
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult next = lastStarted(from);
        // Fails here, with a null `next`, when the click started nothing for a result.
        assertEquals(ShellActivity.class.getName(), next.intent.getComponent().getClassName());
        ShellActivity shell = Robolectric.buildActivity(ShellActivity.class, next.intent).setup().get();
        // Kept so that `returnTo(from, finished)` can answer with the same request code the opener
        // used.
        requestCodes.put(shell, next.requestCode);
        // Runs work the shell posted during `setup()`, such as its first loads.
        ShadowLooper.idleMainLooper();
        return shell;
    }

    /** Hands the finished shell's result back to the screen that opened it. */
    static void returnTo(Activity from, Activity finished) {
        // `finished` must be a shell built by `open`; for any other activity `get` returns null
        // and unboxing it throws.
        shadowOf(from).callOnActivityResult(requestCodes.get(finished), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** Answers the outside screen (picker, crop) that the screen started last, with success. */
    static void returnTo(Activity from, Intent data) {
        // Uses the request code of the last start not yet consumed, so the outside screen must be
        // started after the previous `lastStarted` drain.
        shadowOf(from).callOnActivityResult(lastStarted(from).requestCode, Activity.RESULT_OK, data);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Collects matches depth first, the root before its children and children in index order, so
     * callers indexing the list get that order.
     */
    static List<View> views(View root, Predicate<View> test) {
        List<View> found = new ArrayList<>();
        if (test.test(root)) {
            found.add(root);
        }
        // A plain `View` fails the `instanceof` test and ends the loop at once, so leaves add only
        // themselves.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) root).getChildAt(i), test));
        }
        return found;
    }

    static View withText(View root, String text) {
        return AuthFlows.viewWithText(root, text);
    }

    /** Taps the title bar's save button. */
    static void save(Activity shell) throws InterruptedException {
        Thread.sleep(900); // a person takes a moment between taps (the screens ignore double taps by the wall clock)
        withText(shell.getWindow().getDecorView(), "Save").performClick();
    }

    /** Whether the dialog shown last is showing and holds this text. */
    static boolean dialogShows(String text) {
        // False when no dialog was ever shown, the latest one is dismissed, or its tree has no
        // view with the text.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && withText(dialog.getWindow().getDecorView(), text) != null;
    }

    /** Taps the item with this text on the dialog now showing. */
    static void tapOnDialog(String text) {
        // Expects a dialog to have been shown and the text to be on it; otherwise the chained call
        // throws.
        Dialog dialog = ShadowDialog.getLatestDialog();
        withText(dialog.getWindow().getDecorView(), text).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The dialog's wheel (NumberPicker) at this place. */
    static NumberPicker wheel(int index) {
        // The index counts `NumberPicker`s in the depth-first order of `views`, so 0 is the first
        // wheel in the layout tree.
        return (NumberPicker) views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof NumberPicker).get(index);
    }

    static String lastToast() {
        return AuthFlows.latestToast();
    }
}
