/*
 * Tests the profile list opened from the mine tab, and its one-field editor, for a signed-in
 * account. Setup signs in, puts main on the mine tab and opens the profile. row builds an adapter
 * view for a position to read its value. edit opens the editor from such a row, types a value and
 * saves. The server's account object is read directly to prove edits reached it, and the mine tab
 * and a reopened profile prove they read back. Positions used: 1 nickname, 2 gender, 4 email, 5
 * mobile.
 */
package com.drasavia.zhixuezhen.org.fragment.mine;

import static com.drasavia.zhixuezhen.org.fragment.mine.Screens.*;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drasavia.zhixuezhen.org.HomeKit;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.TestServer;
import com.drasavia.zhixuezhen.org.activity.MainActivity;
import com.drasavia.zhixuezhen.org.base.ShellActivity;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The profile screen and its field editor, opened from the "mine" tab as a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class ProfileMineFragmentTest {

    BackendServer.Account account;
    MainActivity main;
    ShellActivity profile;

    @Before
    public void openProfile() throws Exception {
        account = HomeKit.signedIn(TestServer.get());
        main = mineTab();
        profile = open(main, onMineTab(main, R.id.ll_profile));
    }

    /** The shown value of a row; row 0 is the avatar header. */
    TextView row(ShellActivity shell, int position) {
        ListView list = shell.findViewById(R.id.list_view);
        // getView with no recycled view builds a new row from the adapter's current data, so the
        // value is current without scrolling the list.
        return (TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.profile_text);
    }

    ShellActivity edit(int position, String value) throws Exception {
        ListView list = profile.findViewById(R.id.list_view);
        // open starts the editor through that row, as tapping it in the list would.
        ShellActivity editor = open(profile, list.getAdapter().getView(position, null, list));
        ((EditText) editor.findViewById(R.id.edit_text)).setText(value);
        save(editor);
        return editor;
    }

    @Test
    public void nicknameEditedOnProfileReadsBackAfterReopening() throws Exception {
        assertEquals(account.nickName, row(profile, 1).getText().toString());
        assertEquals(account.mobile, row(profile, 5).getText().toString());

        ShellActivity editor = edit(1, "Principal");
        // The editor finishes once the save is done, and by then the server's account holds the
        // new nickname.
        await(editor::isFinishing);
        assertEquals("Principal", account.nickName);
        returnTo(profile, editor);
        assertEquals("Principal", row(profile, 1).getText().toString());

        profile.onBackPressed();
        returnTo(main, profile);
        // The mine tab header updates after its reload, so it is awaited and not asserted at once.
        await(() -> "Principal".equals(((TextView) onMineTab(main, R.id.tv_user_name)).getText().toString()));
        ShellActivity reopened = open(main, onMineTab(main, R.id.ll_profile));
        assertEquals("Principal", row(reopened, 1).getText().toString());
    }

    @Test
    public void malformedNicknameAndEmailAreStoppedByTheEditor() throws Exception {
        ShellActivity editor = edit(1, "Mr Smith!");
        // A bad nickname is stopped in the editor: a toast shows and the editor stays open.
        assertEquals(profile.getString(R.string.error_nickname), lastToast());
        assertEquals(false, editor.isFinishing());

        editor = edit(4, "smith-at-example");
        assertEquals(profile.getString(R.string.email_format_error), lastToast());
        assertEquals(false, editor.isFinishing());
        // Neither refused edit reached the server. The nickname still matches what the profile
        // shows, and the email is still null.
        assertEquals(row(profile, 1).getText().toString(), account.nickName);
        assertEquals(null, account.detail.get("email"));
    }

    @Test
    public void genderChosenOnProfileIsSaved() throws Exception {
        ListView list = profile.findViewById(R.id.list_view);
        list.getAdapter().getView(2, null, list).performClick();
        // The gender dialog is accepted with its preset choice. The server stores 1, which the
        // profile shows as Male.
        await(() -> dialogShows("确定"));
        tapOnDialog("确定");
        await(() -> Integer.valueOf(1).equals(account.detail.get("gender")));
        assertEquals("Male", row(profile, 2).getText().toString());
    }
}
