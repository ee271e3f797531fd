/*
 * Walks a plain staff member through the institution's user centre tab. The department row shows,
 * and the wallet is refused with a toast. A department picked in SelectDepartmentActivity comes
 * back to the tab and to the server. The settings and activity-order entries start their screens.
 */
package com.drasavia.zhixuezhen.org.fragment.org.center;

import static com.drasavia.zhixuezhen.org.HomeKit.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.drasavia.zhixuezhen.org.AuthFlows;
import com.drasavia.zhixuezhen.org.HomeKit;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.TestServer;
import com.drasavia.zhixuezhen.org.activity.SelectDepartmentActivity;
import com.drasavia.zhixuezhen.org.base.ShellActivity;
import com.drasavia.zhixuezhen.org.fragment.org.order.OrderTabFragment;

import backend.BackendServer;
import backend.Home;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserCentralFragmentTest {

    @Test
    public void aStaffMemberPicksADepartmentReachesSettingsAndOrdersButNotTheWallet() throws Exception {
        BackendServer server = TestServer.get();
        Map<String, Object> place = HomeKit.apply(server, HomeKit.signedIn(server), "Sunny Kids");
        // the administrator made the user a plain staff member of an institution with departments
        place.put("type", "employee");
        Home.of(server).addDepartment((String) place.get("orgId"), "Music", "Campus A");

        // Index 3 is the fourth and last tab of the home bar.
        ShellActivity shell = BaseWebFragmentTest.tab(3);
        await(() -> shell.findViewById(R.id.data) != null && shell.findViewById(R.id.data).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, shell.findViewById(R.id.ll_dept).getVisibility());

        shell.findViewById(R.id.tv_my_wallet).performClick();
        assertEquals("Only the institution's administrator can do this", AuthFlows.latestToast());

        shell.findViewById(R.id.tv_dept).performClick();
        SelectDepartmentActivity select = HomeKit.follow(shell, SelectDepartmentActivity.class);
        HomeKit.row(select.findViewById(R.id.recycler_view_content), 0).performClick();
        select.findViewById(R.id.bt_determine).performClick();
        // The picker must have set its result and finished before that result is passed on.
        await(select::isFinishing);
        // Robolectric does not hand a finished activity's result back to its caller, so the test
        // delivers it. It uses the started intent so the request matches.
        shadowOf(shell).receiveResult(shadowOf(shell).getNextStartedActivityForResult().intent,
                shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        await(() -> "Music".equals(((TextView) shell.findViewById(R.id.tv_dept)).getText().toString()));
        assertEquals("Music", place.get("deptName"));

        shell.findViewById(R.id.tv_org_settings).performClick();
        assertEquals(server.url() + "/h5/org/" + place.get("orgId") + "/settings.html",
                AuthFlows.nextStarted(shell).getStringExtra("extra_url"));
        shell.findViewById(R.id.tv_activity_order).performClick();
        assertEquals(OrderTabFragment.class.getName(),
                AuthFlows.nextStarted(shell).getStringExtra(ShellActivity.EXTRA_FRAGMENT_CLASS_NAME));
    }
}
