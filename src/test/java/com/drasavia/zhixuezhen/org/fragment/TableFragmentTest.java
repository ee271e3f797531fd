/*
 * Exercises the home tab for a signed-in account against the backend server. The tests cover
 * banners and tile rows, the recruitment tile's institution home, applying when the user has no
 * institution, and the forced choice when no institution is in use. Each test signs in fresh,
 * seeds the server with HomeKit.apply, and opens the home with home(). It uses await for every
 * change that depends on a server reply. Server records such as banner clicks and checked flags
 * are read directly, to prove the app reported what the user did.
 */
package com.drasavia.zhixuezhen.org.fragment;

import static com.drasavia.zhixuezhen.org.AuthFlows.viewWithText;
import static com.drasavia.zhixuezhen.org.HomeKit.await;
import static com.drasavia.zhixuezhen.org.HomeKit.home;
import static com.drasavia.zhixuezhen.org.HomeKit.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drasavia.zhixuezhen.org.AuthFlows;
import com.drasavia.zhixuezhen.org.HomeKit;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.TestServer;
import com.drasavia.zhixuezhen.org.activity.MainActivity;
import com.drasavia.zhixuezhen.org.activity.WebContainerActivity;
import com.drasavia.zhixuezhen.org.base.ShellActivity;

import backend.BackendServer;
import backend.Home;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TableFragmentTest {

    BackendServer server;
    /**
     * The account whose session the app uses. Its fields are read back after edits.
     */
    BackendServer.Account account;

    @Before
    public void signIn() throws Exception {
        server = TestServer.get();
        account = HomeKit.signedIn(server);
    }

    static String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    static PopupWindow popup() {
        // The latest popup created anywhere in the app, whether or not it still shows, so callers
        // check isShowing themselves.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void homePageShowsTheBannersAndCategoriesAndABannerOpensItsPage() throws Exception {
        // Giving the account an institution makes the home show institution content instead of the
        // apply prompt seen in the third test.
        HomeKit.apply(server, account, "Sunny Kids");
        MainActivity main = home();
        Home content = Home.of(server);
        ViewPager banners = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        // The banner pager holds exactly one page per banner the server serves.
        assertEquals(content.banners.size(), banners.getAdapter().getCount());
        await(() -> "Sunny Kids".equals(text(main.findViewById(R.id.tv_org_name))));
        // the header, then the marketing row, then the institution row
        RecyclerView tiles = row(main.findViewById(R.id.recycler_view), 2).findViewById(R.id.recycler_view_inner);
        // Position 1 of the institution row is expected to carry this title, in the server's
        // order.
        assertEquals("Teaching affairs", text(row(tiles, 1).findViewById(R.id.tv_title)));

        banners.getChildAt(0).performClick();
        // follow takes the web screen the banner click started. The server should then count one
        // click for that banner's code.
        HomeKit.follow(main, WebContainerActivity.class);
        // getOrDefault turns a banner never reported into 0, so the wait keeps going until the
        // count reaches 1.
        await(() -> content.clicks.getOrDefault("BN_SPRING", 0) == 1);
    }

    @Test
    public void recruitmentTileOpensTheInstitutionHomeAndTheTabsSwitch() throws Exception {
        HomeKit.apply(server, account, "Sunny Kids");
        MainActivity main = home();
        // Row 1 is the marketing row in the order noted above. Its first tile is the recruitment
        // entry.
        row(row(main.findViewById(R.id.recycler_view), 1).findViewById(R.id.recycler_view_inner), 0).performClick();
        ShellActivity shell = HomeKit.follow(main, ShellActivity.class);
        ViewGroup tabs = shell.findViewById(R.id.ios_like_tab_bar);
        // The institution home has four tabs once it has loaded. Clicking tab 1 must move its
        // pager to page 1.
        await(() -> tabs.getChildCount() == 4);
        tabs.getChildAt(1).performClick();
        await(() -> ((ViewPager) shell.findViewById(R.id.view_pager_org)).getCurrentItem() == 1);

        ((BottomNavigationView) main.findViewById(R.id.bottom_nav_view)).setSelectedItemId(R.id.menu_backup);
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        await(() -> account.nickName.equals(text(main.findViewById(R.id.tv_user_name))));
    }

    @Test
    public void aUserWithoutInstitutionAppliesFromTheHomePage() throws Exception {
        MainActivity main = home();
        // Without an institution, the home opens a tip dialog. It is kept so that the area picker
        // opened later can be told apart from it.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertNotNull(viewWithText(tip.getWindow().getDecorView(), main.getString(R.string.str_role_failure_count_0)));
        viewWithText(tip.getWindow().getDecorView(), main.getString(R.string.confirm)).performClick();
        ShellActivity form = HomeKit.follow(main, ShellActivity.class);
        ((EditText) form.findViewById(R.id.edit_user_name)).setText("Li Na");
        ((EditText) form.findViewById(R.id.edit_org_name)).setText("Rainbow School");
        form.findViewById(R.id.ll_area).performClick();
        // Waits for a new dialog, the area picker, then accepts its preset choice with OK.
        await(() -> ShadowDialog.getLatestDialog() != tip && ShadowDialog.getLatestDialog().isShowing());
        viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), form.getString(android.R.string.ok)).performClick();
        form.findViewById(R.id.tv_submit).performClick();
        await(form::isFinishing);
        // Back on the home, the new institution's name shows once the app has reloaded it.
        await(() -> "Rainbow School".equals(text(main.findViewById(R.id.tv_org_name))));
    }

    @Test
    public void theInstitutionChoiceCannotBeClosedUntilOneIsPickedAndSwitchesToIt() throws Exception {
        // the back office changed the user's role: neither place is in use any more
        Map<String, Object> first = HomeKit.apply(server, account, "Sunny Kids");
        Map<String, Object> second = HomeKit.apply(server, account, "Blue Sky Arts");
        // The returned maps are the server's own records, so clearing their checked flags changes
        // what the home is told.
        first.put("checked", false);
        second.put("checked", false);
        MainActivity main = home();
        await(() -> popup() != null && popup().isShowing());
        // Tapping the title while the choice popup is open must not close it. A toast asks the
        // user to pick first.
        main.findViewById(R.id.rl_title).performClick();
        assertEquals(main.getString(R.string.str_select_org_toast), AuthFlows.latestToast());
        assertTrue(popup().isShowing());

        RecyclerView orgs = popup().getContentView().findViewById(R.id.recycler_view);
        await(() -> orgs.getAdapter().getItemCount() == 2);
        // Picking row 1 must make the second institution the checked one on the server, clear the
        // first, and close the popup.
        row(orgs, 1).performClick();
        await(() -> "Blue Sky Arts".equals(text(main.findViewById(R.id.tv_org_name))));
        assertEquals(true, second.get("checked"));
        assertEquals(false, first.get("checked"));
        assertFalse(popup().isShowing());
    }
}
