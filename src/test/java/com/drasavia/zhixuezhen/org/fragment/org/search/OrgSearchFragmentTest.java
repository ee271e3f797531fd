/*
 * Tests the template search screen, opened from the home page after signing in and applying to
 * Sunny Kids. A keyword search fills the results list and is saved to the server's history for the
 * account. An empty box shows that history, its entries search again, and the delete button clears
 * it. A blank keyword is refused, and a keyword with no match shows a header followed by the most
 * viewed templates.
 */
package com.drasavia.zhixuezhen.org.fragment.org.search;

import static com.drasavia.zhixuezhen.org.HomeKit.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.drasavia.zhixuezhen.org.AuthFlows;
import com.drasavia.zhixuezhen.org.HomeKit;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.TestServer;
import com.drasavia.zhixuezhen.org.activity.WebContainerActivity;
import com.drasavia.zhixuezhen.org.base.ShellActivity;

import backend.BackendServer;
import backend.Home;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrgSearchFragmentTest {

    BackendServer server;
    BackendServer.Account account;
    ShellActivity search;

    @Before
    public void openSearch() throws Exception {
        server = TestServer.get();
        account = HomeKit.signedIn(server);
        HomeKit.apply(server, account, "Sunny Kids");
        search = HomeKit.openSearch(HomeKit.home());
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static boolean shows(RecyclerView results, String first) {
        // Null until the first row is laid out, so this can be polled while results are still
        // arriving.
        RecyclerView.ViewHolder row = results.findViewHolderForAdapterPosition(0);
        return row != null && first.equals(text(row.itemView, R.id.tv_activity_name));
    }

    @Test
    public void keywordFindsTheTemplateAndIsKeptInTheHistoryUntilCleared() throws Exception {
        // Upper-case CAMP still finds Summer camp sign-up, and the history keeps the keyword as
        // typed.
        HomeKit.search(search, "CAMP");
        RecyclerView results = search.findViewById(R.id.recycler_view_like);
        assertEquals("Summer camp sign-up", text(HomeKit.row(results, 0), R.id.tv_activity_name));
        assertEquals(Collections.singletonList("CAMP"), Home.of(server).history(account.uid));

        HomeKit.row(results, 0).findViewById(R.id.view_activity).performClick();
        HomeKit.follow(search, WebContainerActivity.class);

        // clearing the box brings back the history; a keyword there searches again
        HomeKit.search(search, "open day");
        await(() -> shows(results, "Spring open day"));
        ((TextView) search.findViewById(R.id.edit_search)).setText("");
        RecyclerView history = search.findViewById(R.id.recycler_view_history);
        // With two keywords the screen lists the latest first, so open day is row 0 and CAMP is
        // row 1.
        await(() -> history.getAdapter().getItemCount() == 2);
        assertEquals("open day", text(HomeKit.row(history, 0), R.id.flow_text));
        HomeKit.row(history, 1).performClick();
        await(() -> shows(results, "Summer camp sign-up"));
        // Searching CAMP again from the history neither adds a copy nor moves it; the server still
        // lists it first, then open day.
        assertEquals(Arrays.asList("CAMP", "open day"), Home.of(server).history(account.uid));

        ((TextView) search.findViewById(R.id.edit_search)).setText("");
        await(() -> search.findViewById(R.id.ll_history).getVisibility() == View.VISIBLE);
        search.findViewById(R.id.iv_delete).performClick();
        await(() -> search.findViewById(R.id.ll_history).getVisibility() == View.GONE);
        assertTrue(Home.of(server).history(account.uid).isEmpty());
    }

    @Test
    public void blankKeywordIsRefusedAndNoMatchShowsGuessYouLike() throws Exception {
        HomeKit.search(search, "   ");
        assertEquals(search.getString(R.string.error_key_word), AuthFlows.latestToast());
        // Nothing reaches the history for a refused keyword.
        assertTrue(Home.of(server).history(account.uid).isEmpty());

        HomeKit.search(search, "no such template");
        RecyclerView results = search.findViewById(R.id.recycler_view_like);
        // Row 0 is a header with the template search text; the suggestions start at row 1.
        assertEquals(search.getString(R.string.org_text_search_template), text(HomeKit.row(results, 0), R.id.tv_template));
        // the most viewed templates come first
        List<Map<String, Object>> byViews = new ArrayList<>(Home.of(server).templates);
        // Sorts by viewNum, highest first. List.sort is stable, so ties keep the server's order.
        byViews.sort((a, b) -> (Integer) b.get("viewNum") - (Integer) a.get("viewNum"));
        assertEquals(byViews.get(0).get("title"), text(HomeKit.row(results, 1), R.id.tv_activity_name));
        assertEquals(byViews.get(1).get("title"), text(HomeKit.row(results, 2), R.id.tv_activity_name));
    }
}
