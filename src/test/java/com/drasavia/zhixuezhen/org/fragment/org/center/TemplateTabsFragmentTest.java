/*
 * Robolectric tests of the template tabs on an institution home's create tab. Before each test a
 * signed-in user applies for an institution; each test then opens the home page, taps its
 * recruitment tile and inspects the tab strip and the template list of the current ViewPager page.
 * They cover tab count and row order, opening a case page, rebuilding tabs after detach and
 * attach, the VIP check before creating from a template, and loading a second page on scroll.
 */
package com.drasavia.zhixuezhen.org.fragment.org.center;

import static com.drasavia.zhixuezhen.org.HomeKit.await;
import static com.drasavia.zhixuezhen.org.HomeKit.row;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drasavia.zhixuezhen.org.AuthFlows;
import com.drasavia.zhixuezhen.org.HomeKit;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.TestServer;
import com.drasavia.zhixuezhen.org.activity.MainActivity;
import com.drasavia.zhixuezhen.org.activity.WebContainerActivity;
import com.drasavia.zhixuezhen.org.base.FragmentPagerAdapter;
import com.drasavia.zhixuezhen.org.base.ShellActivity;
import com.drasavia.zhixuezhen.org.fragment.org.GetToBeVipFragment;
import com.drasavia.zhixuezhen.org.util.AppPrefs;

import backend.BackendServer;
import backend.Home;
import backend.Templates;
import backend.Vip;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TemplateTabsFragmentTest {

    BackendServer server;

    @Before
    public void signIn() throws Exception {
        server = TestServer.get();
        HomeKit.apply(server, HomeKit.signedIn(server), "Sunny Kids");
    }

    /** From the start: the home page's recruitment tile opens the institution home on its create tab. */
    static ShellActivity createTab(MainActivity main) throws Exception {
        // Row 1 of the home list holds an inner list whose first row is the recruitment tile.
        row(row(main.findViewById(R.id.recycler_view), 1).findViewById(R.id.recycler_view_inner), 0).performClick();
        return HomeKit.follow(main, ShellActivity.class);
    }

    /** The template list on the tab page shown now, once it has rows. */
    static RecyclerView shownList(ShellActivity shell) throws Exception {
        ViewPager pager = shell.findViewById(R.id.viewpager);
        RecyclerView[] list = new RecyclerView[1];
        // Polls until the pager and its adapter exist, the current page's fragment has a view
        // containing the template list, and that list has at least one row; the array carries the
        // list out of the lambda.
        await(() -> pager != null && pager.getAdapter() != null
                && (list[0] = listOf(((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView())) != null
                && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() > 0);
        return list[0];
    }

    private static RecyclerView listOf(View page) {
        // A page fragment without a view yet gives null, which keeps the wait polling.
        return page == null ? null : page.findViewById(R.id.recycler_view);
    }

    static String name(View row) {
        return ((TextView) row.findViewById(R.id.tv_activity_name)).getText().toString();
    }

    @Test
    public void templatesShowByTabAndOneOpensItsPage() throws Exception {
        ShellActivity shell = createTab(HomeKit.home());
        RecyclerView all = shownList(shell);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) shell.findViewById(R.id.tabs)).getChildAt(0);
        // One tab per template group plus the leading All tab; the strip's first child holds the
        // tab views.
        assertEquals(1 + Templates.of(server).groups.size(), tabs.getChildCount());
        assertEquals("All", ((TextView) tabs.getChildAt(0)).getText().toString());
        // banner, "Latest" title, the two new templates, "All activities" title, then every template
        assertEquals("Spring open day", name(row(all, 2)));
        View banner = row(all, 0);
        await(() -> HomeKit.pictureDrawn(banner));

        // Index 2 is the second group's tab, after All and the first group.
        tabs.getChildAt(2).performClick();
        RecyclerView camps = shownList(shell);
        // This group lists three rows; row 2's view link must open the caseUrl of
        // templates.get(3).
        assertEquals(3, camps.getAdapter().getItemCount());
        assertEquals("Summer camp sign-up", name(row(camps, 1)));
        row(camps, 2).findViewById(R.id.view_activity).performClick();
        WebContainerActivity page = HomeKit.follow(shell, WebContainerActivity.class);
        assertEquals(Home.of(server).templates.get(3).get("caseUrl"), page.getIntent().getStringExtra("extra_url"));
    }

    private static Fragment find(FragmentManager manager, Class<?> type) {
        for (Fragment fragment : manager.getFragments()) {
            // Depth-first: a fragment of the wanted type wins, otherwise its child fragments are
            // searched before the next sibling; null when nothing matches anywhere.
            Fragment found = type.isInstance(fragment) ? fragment : find(fragment.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theTabsComeBackWithTheirView() throws Exception {
        ShellActivity shell = createTab(HomeKit.home());
        shownList(shell);
        Fragment tabsPage = find(shell.getSupportFragmentManager(), TemplateTabsFragment.class);
        // Detaching and reattaching with commitNow destroys and recreates the fragment's view
        // synchronously; the tab count must come back the same, neither empty nor doubled.
        tabsPage.getFragmentManager().beginTransaction().detach(tabsPage).commitNow();
        tabsPage.getFragmentManager().beginTransaction().attach(tabsPage).commitNow();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) shell.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals(1 + Templates.of(server).groups.size(), tabs.getChildCount());
    }

    static TextView inLatestDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog has been shown or none of its views shows the text.
        return dialog == null ? null : AuthFlows.viewWithText(dialog.getWindow().getDecorView(), text);
    }

    @Test
    public void creatingFromATemplateAsksANonVipToBecomeVipAndOpensTheMakePageForAVip() throws Exception {
        ShellActivity shell = createTab(HomeKit.home());
        // Row 2 of the All list is the first new template, whose make link is templates.get(0)'s,
        // as the VIP branch below checks.
        row(shownList(shell), 2).findViewById(R.id.tv_create_activity_right_now).performClick();
        // For a non-VIP the tap shows a dialog offering renewal, and tapping that must start the
        // become-VIP screen.
        await(() -> inLatestDialog(shell.getString(R.string.renewal)) != null);
        inLatestDialog(shell.getString(R.string.renewal)).performClick();
        assertEquals(GetToBeVipFragment.class.getName(),
                AuthFlows.nextStarted(shell).getStringExtra(ShellActivity.EXTRA_FRAGMENT_CLASS_NAME));

        // Issues a VIP code and redeems it through the server's own endpoint with the stored
        // access token, closing the response unread, so the next tap runs as a VIP.
        String code = Vip.of(server).issueCode(1);
        new OkHttpClient().newCall(new Request.Builder().url(server.url() + "/app-org-web/org/package/exchangeVipCode?vipCode=" + code)
                .header("Authorization", "Bearer " + AppPrefs.getAccessToken()).build()).execute().close();
        row(shownList(shell), 2).findViewById(R.id.tv_create_activity_right_now).performClick();
        WebContainerActivity page = HomeKit.follow(shell, WebContainerActivity.class);
        assertEquals(Home.of(server).templates.get(0).get("makeLinkUrl"), page.getIntent().getStringExtra("extra_url"));
    }

    @Test
    public void theAllTabLoadsTheNextPageWhenScrolledToTheEnd() throws Exception {
        Home home = Home.of(server);
        // Adds templates until there is one more than a page, so the All tab needs a second page.
        while (home.templates.size() < Templates.PAGE_SIZE + 1) {
            home.addTemplate("Drama workshop " + home.templates.size(), 10, false);
        }
        ShellActivity shell = createTab(HomeKit.home());
        RecyclerView all = shownList(shell);
        // banner, "Latest", the new ones, "All activities", a page of templates, then the next page
        int rows = 3 + home.templates.size() + (int) home.templates.stream().filter(t -> t.get("isNew").equals(1)).count();
        await(() -> {
            // Each poll scrolls to the current last row, which should pull in the next page, until
            // the count reaches the full total.
            all.scrollToPosition(all.getAdapter().getItemCount() - 1);
            return all.getAdapter().getItemCount() == rows;
        });
        // The last row shows the last template added, so the second page arrived and was appended
        // after the first.
        assertEquals(home.templates.get(home.templates.size() - 1).get("title"), name(row(all, rows - 1)));
    }
}
