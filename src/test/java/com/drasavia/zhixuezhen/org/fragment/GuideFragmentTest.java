/*
 * Checks the first-run guide on the main screen after sign-in. It shows, moves through its pages
 * on taps, goes away after the last tap, and does not come back when the main screen is built
 * again. The guide is found by its fragment tag and its pages by their title strings, so the test
 * depends on both.
 */
package com.drasavia.zhixuezhen.org.fragment;

import static com.drasavia.zhixuezhen.org.MiscTestKit.waitUntil;
import static org.junit.Assert.*;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.drasavia.zhixuezhen.org.AuthFlows;
import com.drasavia.zhixuezhen.org.MiscTestKit;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.TestServer;
import com.drasavia.zhixuezhen.org.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideFragmentTest {

    private static GuideFragment guide(MainActivity main) {
        // Null before the guide is added and again after it is removed. The test uses the second
        // null as the sign that the guide closed.
        return (GuideFragment) main.getSupportFragmentManager().findFragmentByTag("guide_dialog");
    }

    /** Taps the guide page that shows the given title. */
    private static void tapPage(GuideFragment guide, int titleRes) {
        View root = guide.getDialog().getWindow().getDecorView();
        ((View) AuthFlows.viewWithText(root, root.getContext().getString(titleRes)).getParent()).performClick();
    }

    @Test
    public void theGuideShowsOnTheFirstRunOnly() throws Exception {
        MiscTestKit.signIn(TestServer.get());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The guide is not required to exist right after setup(), so the test waits until it is
        // attached and its dialog is showing.
        assertTrue(waitUntil(() -> guide(main) != null && guide(main).getDialog().isShowing()));
        GuideFragment guide = guide(main);
        ViewPager pager = guide.getDialog().findViewById(R.id.view_pager);
        assertEquals(0, pager.getCurrentItem());
        tapPage(guide, R.string.guide_title_1);
        assertEquals(1, pager.getCurrentItem());
        tapPage(guide, R.string.guide_title_2);
        // Tapping the second title ends the guide instead of paging on, so the fragment goes away.
        assertTrue(waitUntil(() -> guide(main) == null));

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Gives the second main screen time to show a guide. None may appear, because the first
        // run is over.
        MiscTestKit.settle();
        assertNull(guide(again));
    }
}
