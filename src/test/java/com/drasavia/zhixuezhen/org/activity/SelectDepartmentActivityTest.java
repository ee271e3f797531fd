/*
 * Follows the department-binding flow. A signed-in user applies for a place and three departments
 * are added to it on the server. Creating from a searched template first shows a dialog asking to
 * bind a department. The bind action opens the select screen, where a search picks one department
 * and confirming stores it on the place; a second create then shows no binding prompt.
 */
package com.drasavia.zhixuezhen.org.activity;

import static com.drasavia.zhixuezhen.org.AuthFlows.viewWithText;
import static com.drasavia.zhixuezhen.org.HomeKit.await;
import static com.drasavia.zhixuezhen.org.HomeKit.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.drasavia.zhixuezhen.org.AuthFlows;
import com.drasavia.zhixuezhen.org.HomeKit;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.TestServer;
import com.drasavia.zhixuezhen.org.base.ShellActivity;

import backend.BackendServer;
import backend.Home;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SelectDepartmentActivityTest {

    /** Taps "Create now" on the first template found and returns the dialog it brings. */
    static Dialog createNow(ShellActivity search) throws Exception {
        // The previous latest dialog is kept, so the wait below ends only on a dialog opened by
        // this tap.
        Dialog before = ShadowDialog.getLatestDialog();
        row(search.findViewById(R.id.recycler_view_like), 0).findViewById(R.id.tv_create_activity_right_now).performClick();
        await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    static String name(View row) {
        return ((TextView) row.findViewById(R.id.tv_content)).getText().toString();
    }

    @Test
    public void creatingAsksToBindTheChosenDepartmentIsBoundAndThenCreatingNoLongerAsks() throws Exception {
        BackendServer server = TestServer.get();
        Map<String, Object> place = HomeKit.apply(server, HomeKit.signedIn(server), "Sunny Kids");
        for (String dept : new String[]{"Music", "Art", "Chess"}) {
            // Departments are added on the server under the place's orgId, so the select screen
            // can load them.
            Home.of(server).addDepartment((String) place.get("orgId"), dept, "Campus A");
        }
        ShellActivity search = HomeKit.openSearch(HomeKit.home());
        HomeKit.search(search, "camp");
        View dialog = createNow(search).getWindow().getDecorView();
        assertNotNull(viewWithText(dialog, Home.BIND_DEPT_MSG));
        viewWithText(dialog, search.getString(R.string.org_department_bind)).performClick();

        SelectDepartmentActivity select = HomeKit.follow(search, SelectDepartmentActivity.class);
        RecyclerView list = select.findViewById(R.id.recycler_view_content);
        await(() -> list.getAdapter().getItemCount() == 3);
        // Art comes first even though Music was added first, so the list is not in insertion
        // order.
        assertEquals("Art", name(row(list, 0)));
        // the search box narrows the list, ignoring case
        HomeKit.search(select, "CH");
        RecyclerView found = select.findViewById(R.id.recycler_view_search);
        assertEquals(1, found.getAdapter().getItemCount());
        // Tapping the single result selects it, and bt_determine then confirms the choice.
        row(found, 0).performClick();
        select.findViewById(R.id.bt_determine).performClick();
        await(select::isFinishing);
        assertEquals(select.getString(R.string.str_successful_operation), AuthFlows.latestToast());
        // The bound name is read straight from the place map held by the server.
        assertEquals("Chess", place.get("deptName"));

        // With a department bound, the next create shows a dialog without the binding message.
        assertNull(viewWithText(createNow(search).getWindow().getDecorView(), Home.BIND_DEPT_MSG));
    }
}
