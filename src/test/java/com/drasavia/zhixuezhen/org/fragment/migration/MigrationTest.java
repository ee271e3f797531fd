/*
 * Robolectric tests of the activity migration flow against a shared backend: each test signs in,
 * seeds institutions, departments and activities through the backend helpers, then drives the real
 * screens by tapping views and polling with HomeKit.await. One test walks the chain from the VIP
 * central entry through the guide, data selection, institution and department choice to the
 * confirm dialog, including a refused first attempt. One checks when the entry is shown, and one
 * checks that activity covers survive scrolling.
 */
package com.drasavia.zhixuezhen.org.fragment.migration;

import static com.drasavia.zhixuezhen.org.AuthFlows.viewWithText;
import static com.drasavia.zhixuezhen.org.HomeKit.await;
import static com.drasavia.zhixuezhen.org.HomeKit.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasavia.zhixuezhen.org.AuthFlows;
import com.drasavia.zhixuezhen.org.HomeKit;
import com.drasavia.zhixuezhen.org.MiscTestKit;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.TestServer;
import com.drasavia.zhixuezhen.org.activity.SelectDepartmentActivity;
import com.drasavia.zhixuezhen.org.base.ShellActivity;
import com.drasavia.zhixuezhen.org.fragment.org.center.VipCentralFragment;
import com.drasavia.zhixuezhen.org.util.AppPrefs;

import backend.BackendServer;
import backend.Home;
import backend.Migration;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MigrationTest {

    /**
     * Fetched once before any test and shared by all three; each test signs in again before
     * seeding its own data.
     */
    private static BackendServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = TestServer.get();
    }

    /** The screen the one in front opened, which must host the given fragment. */
    private static ShellActivity next(ShellActivity from, Class<?> fragment) throws Exception {
        ShellActivity to = HomeKit.follow(from, ShellActivity.class);
        // Compares fragment class names carried in the intent extra, so a screen hosting any other
        // fragment fails the test.
        assertEquals(fragment.getName(), to.getIntent().getStringExtra(ShellActivity.EXTRA_FRAGMENT_CLASS_NAME));
        return to;
    }

    /**
     * Waits until some row shows the text, then clicks every attached row containing it, not just
     * the first; rows not currently laid out as children are never seen.
     */
    private static void tapRow(RecyclerView list, String text) throws Exception {
        await(() -> viewWithText(list, text) != null);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (viewWithText(list.getChildAt(i), text) != null) {
                list.getChildAt(i).performClick();
            }
        }
    }

    @Test
    public void chosenActivitiesMoveToTheChosenInstitutionAndDepartment() throws Exception {
        long uid = MiscTestKit.signIn(server);
        Map<String, Object> place = HomeKit.apply(server, server.accountOf(AppPrefs.getAccessToken()), "Sunrise Music");
        String orgId = (String) place.get("orgId");
        String piano = Home.of(server).addDepartment(orgId, "Piano", "Campus A");
        Migration migration = Migration.of(server);
        // Case counts 3, 5 and 1: choosing the first two should give a summary of 2 activities and
        // 3 + 5 = 8 cases, while the draft stays behind.
        String concert = migration.addActivity(uid, "Spring concert", 3);
        String camp = migration.addActivity(uid, "Summer camp", 5);
        String draft = migration.addActivity(uid, "Old draft", 1);

        // the user central offers the migration to the head of an institution with activities of their own
        ShellActivity central = userCentral();
        View entry = central.findViewById(R.id.tv_migration_data);
        await(() -> entry.getVisibility() == View.VISIBLE);
        entry.performClick();
        ShellActivity guide = next(central, MigrationGuideFragment.class);
        guide.findViewById(R.id.tv_confirm).performClick();

        ShellActivity data = next(guide, MigrationDataFragment.class);
        RecyclerView activities = data.findViewById(R.id.recycler_view);
        tapRow(activities, "Spring concert");
        tapRow(activities, "Summer camp");
        // Both numbers are looked up under the same parent, so they must sit in one summary
        // container.
        View summary = (View) data.findViewById(R.id.tv_checked_num).getParent();
        assertEquals("2", text(summary.findViewById(R.id.tv_checked_num)));
        assertEquals("8", text(summary.findViewById(R.id.tv_cases)));
        data.findViewById(R.id.tv_next_step).performClick();

        ShellActivity orgs = next(data, MigrationOrgSwitchFragment.class);
        // Picking the institution opens the department picker, whose single row is the Piano
        // department added above.
        tapRow(orgs.findViewById(R.id.recycler_view), "Sunrise Music");
        SelectDepartmentActivity select = HomeKit.follow(orgs, SelectDepartmentActivity.class);
        RecyclerView departments = select.findViewById(R.id.recycler_view_content);
        await(() -> departments.getAdapter().getItemCount() == 1);
        row(departments, 0).performClick();
        select.findViewById(R.id.bt_determine).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Move the chosen activities to Sunrise Music Piano?", text(confirm.findViewById(R.id.tv_content)));
        // one of them was moved from elsewhere meanwhile: the server refuses them all, the dialog stays
        migration.activity(camp).put("orgId", "elsewhere");
        confirm.findViewById(R.id.tv_confirm).performClick();
        // The refusal is all or nothing: the toast names the changed activity, the dialog stays up
        // for a retry, and the untouched concert still has no orgId.
        await(() -> ("activity " + camp + " cannot be migrated").equals(AuthFlows.latestToast()));
        assertTrue(confirm.isShowing());
        assertNull(migration.activity(concert).get("orgId"));
        // Removing the foreign orgId makes the activity movable again, so the second confirm
        // succeeds and closes the picker with the success toast.
        migration.activity(camp).remove("orgId");
        confirm.findViewById(R.id.tv_confirm).performClick();
        await(select::isFinishing);
        assertEquals(select.getString(R.string.str_successful_operation), AuthFlows.latestToast());

        for (String tid : new String[]{concert, camp, draft}) {
            Map<String, Object> moved = migration.activity(tid);
            // Concatenation turns a missing value into "null", so the unchosen draft must read
            // "null null" and the other two the chosen institution and Piano ids.
            assertEquals(tid.equals(draft) ? "null null" : orgId + " " + piano, moved.get("orgId") + " " + moved.get("deptId"));
        }
    }

    @Test
    public void theEntryStaysHiddenWithNothingToMigrate() throws Exception {
        long uid = MiscTestKit.signIn(server);
        HomeKit.apply(server, server.accountOf(AppPrefs.getAccessToken()), "Evening Chess");
        View hidden = userCentral().findViewById(R.id.tv_migration_data);
        // Settling twice lets pending loads run before the check, since staying GONE produces no
        // change that await could wait for.
        MiscTestKit.settle();
        MiscTestKit.settle();
        assertEquals(View.GONE, hidden.getVisibility());
        // once the user has made an activity of their own, the same page offers it
        Migration.of(server).addActivity(uid, "Chess club", 2);
        // A new user central screen is opened, so the entry reflects a fresh load that now sees
        // the activity.
        View shown = userCentral().findViewById(R.id.tv_migration_data);
        await(() -> shown.getVisibility() == View.VISIBLE);
    }

    @Test
    public void coversShowAgainAfterScrollingAwayAndBack() throws Exception {
        long uid = MiscTestKit.signIn(server);
        for (int i = 1; i <= 12; i++) {
            Migration.of(server).addActivity(uid, "Activity " + i, i);
        }
        // Opens the data page directly, skipping the guide, by naming the fragment in the
        // ShellActivity intent.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ShellActivity.class)
                .putExtra(ShellActivity.EXTRA_TITLE, "Data").putExtra(ShellActivity.EXTRA_FRAGMENT_CLASS_NAME, MigrationDataFragment.class.getName());
        RecyclerView activities = Robolectric.buildActivity(ShellActivity.class, open).setup().get().findViewById(R.id.recycler_view);
        await(() -> viewWithText(activities, "Activity 1") != null && coversShown(activities));
        // a row scrolled out and back in, which the list does not bind again, keeps its cover
        int step = activities.getChildAt(0).getHeight() + 1;
        activities.scrollBy(0, step);
        activities.scrollBy(0, -step);
        await(() -> coversShown(activities));
    }

    private static boolean coversShown(RecyclerView list) {
        // Rows lacking the cover view are skipped, so an empty list also counts as shown.
        for (int i = 0; i < list.getChildCount(); i++) {
            ImageView cover = list.getChildAt(i).findViewById(R.id.iv_activity_cover);
            if (cover != null && cover.getDrawable() == null) {
                return false;
            }
        }
        return true;
    }

    /** The VIP central tab of the institution home, whose page is the user central. */
    private static ShellActivity userCentral() {
        // Builds a new activity on each call, so every call loads the page anew.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ShellActivity.class)
                .putExtra(ShellActivity.EXTRA_TITLE, "VIP").putExtra(ShellActivity.EXTRA_FRAGMENT_CLASS_NAME, VipCentralFragment.class.getName());
        return Robolectric.buildActivity(ShellActivity.class, open).setup().get();
    }

    private static String text(View view) {
        // Throws ClassCastException when the view is not a TextView.
        return ((TextView) view).getText().toString();
    }
}
