/*
 * Opens the app from a template-group link and checks both outcomes. A user not yet working in an
 * institution gets the no-recruit prompt. After applying to Sunny Kids, the same link lands on the
 * template tabs with that group's tab selected.
 */
package com.drasavia.zhixuezhen.org.fragment.org.center;

import static com.drasavia.zhixuezhen.org.HomeKit.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;

import com.drasavia.zhixuezhen.org.HomeKit;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.TestServer;
import com.drasavia.zhixuezhen.org.activity.MainActivity;
import com.drasavia.zhixuezhen.org.base.ShellActivity;

import backend.BackendServer;
import backend.Templates;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecruitTemplateHostFragmentTest {

    /** The app opened with a link to a template group, as a push or another app opens it. */
    static MainActivity openLink(long groupId) {
        // The explicit class makes Robolectric build MainActivity directly, and setup runs it
        // through create, start and resume so it reads the link.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("jlborg://zxzorg/institution/mould?id=" + groupId))
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        return Robolectric.buildActivity(MainActivity.class, link).setup().get();
    }

    @Test
    public void aTemplateLinkIsCheckedForRecruitingAndOpensOnItsGroup() throws Exception {
        BackendServer server = TestServer.get();
        BackendServer.Account account = HomeKit.signedIn(server);
        // This is group index 2 in the server's list. Tab 0 is All, so this group's tab sits at
        // index 3, which the pager check below expects.
        long parents = (Long) Templates.of(server).groups.get(2).get("tid");

        // not yet working in an institution: the server does not let the user recruit
        MainActivity main = openLink(parents);
        await(() -> TemplateTabsFragmentTest.inLatestDialog(main.getString(R.string.prompt_no_recruit_permission)) != null);

        HomeKit.apply(server, account, "Sunny Kids");
        // A second launch with the same link, now that the account belongs to an institution.
        ShellActivity shell = HomeKit.follow(openLink(parents), ShellActivity.class);
        await(() -> shell.findViewById(R.id.viewpager) != null
                && ((ViewPager) shell.findViewById(R.id.viewpager)).getAdapter() != null);
        assertEquals(3, ((ViewPager) shell.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("Parents' evening invitation",
                TemplateTabsFragmentTest.name(HomeKit.row(TemplateTabsFragmentTest.shownList(shell), 1)));
    }
}
