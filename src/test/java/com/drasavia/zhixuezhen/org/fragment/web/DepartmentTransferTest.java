/*
 * Signs in, creates an institution with two departments on one campus and an activity, and places
 * the activity in the first department by writing the map the backend returned. It then drives the
 * page's department-selection call through the selection screen and confirms the other department.
 * The final check reads that same map, so the test relies on it being the record the backend
 * updates.
 */
package com.drasavia.zhixuezhen.org.fragment.web;

import static com.drasavia.zhixuezhen.org.HomeKit.await;
import static com.drasavia.zhixuezhen.org.HomeKit.row;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.drasavia.zhixuezhen.org.HomeKit;
import com.drasavia.zhixuezhen.org.MiscTestKit;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.TestServer;
import com.drasavia.zhixuezhen.org.activity.SelectDepartmentActivity;
import com.drasavia.zhixuezhen.org.util.AppPrefs;

import backend.BackendServer;
import backend.Home;
import backend.Migration;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An institution's page moves one of its activities to another department through the app. */
@RunWith(RobolectricTestRunner.class)
public class DepartmentTransferTest {

    @Test
    public void theActivityMovesToTheDepartmentChosenForIt() throws Exception {
        BackendServer server = TestServer.get();
        long uid = MiscTestKit.signIn(server);
        String orgId = (String) HomeKit.apply(server, server.accountOf(AppPrefs.getAccessToken()), "Bright Art").get("orgId");
        String oils = Home.of(server).addDepartment(orgId, "Oils", "Campus A");
        String clay = Home.of(server).addDepartment(orgId, "Clay", "Campus A");
        Map<String, Object> activity = Migration.of(server).activity(Migration.of(server).addActivity(uid, "Summer show", 4));
        activity.put("orgId", orgId);
        activity.put("deptId", oils);

        WebBridgeTest.Page page = WebBridgeTest.Page.open(WebBridgeTest.PAGE);
        // activityId goes as a number parsed from the map's tid string, and deptId names the
        // department the activity is in now.
        page.send("orgSelectExampleRepertory", new JSONObject().put("deptId", oils).put("activityId", Integer.parseInt((String) activity.get("tid"))));
        SelectDepartmentActivity select = HomeKit.follow(page.activity, SelectDepartmentActivity.class);
        RecyclerView list = select.findViewById(R.id.recycler_view_content);
        // Waits for one row per department; the assertion below shows that row 0 is Clay.
        await(() -> list.getAdapter().getItemCount() == 2);
        row(list, 0).performClick();
        select.findViewById(R.id.bt_determine).performClick();
        // The screen finishes only once the choice is confirmed, so the move is checked after
        // that.
        await(select::isFinishing);
        assertEquals(clay, activity.get("deptId"));
    }
}
