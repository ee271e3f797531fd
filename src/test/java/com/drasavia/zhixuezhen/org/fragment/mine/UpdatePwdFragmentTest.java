/*
 * Checks the password change started from the Mine tab against the shared test server.
 * `openChangePassword` registers a signed-in account, opens the change screen in a `ShellActivity`
 * and has the server issue a captcha, and leaves `main`, `toShell` and `shell` set for the test.
 * The tests then type a captcha and a password and compare the server's stored password, the
 * toasts and whether the shell finishes. The success case also hands the shell's result to `main`
 * and expects it to go to login with an empty access token.
 */
package com.drasavia.zhixuezhen.org.fragment.mine;

import static com.drasavia.zhixuezhen.org.AuthFlows.idleUntil;
import static com.drasavia.zhixuezhen.org.AuthFlows.latestToast;
import static com.drasavia.zhixuezhen.org.AuthFlows.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.widget.TextView;

import com.drasavia.zhixuezhen.org.AuthFlows;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.TestServer;
import com.drasavia.zhixuezhen.org.activity.LoginActivity;
import com.drasavia.zhixuezhen.org.activity.MainActivity;
import com.drasavia.zhixuezhen.org.base.ShellActivity;
import com.drasavia.zhixuezhen.org.util.AppPrefs;

import backend.BackendServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdatePwdFragmentTest {

    /**
     * Shared by all tests in the class and set once in `server()`; each test uses a fresh mobile
     * from `AuthFlows.newMobile()`, so accounts and captchas do not clash.
     */
    private static BackendServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = TestServer.get();
    }

    private MainActivity main;
    /**
     * The intent the Mine tab started, kept so the shell's result can later be delivered against
     * it.
     */
    private Intent toShell;
    private ShellActivity shell;

    /** Signed in, on the Mine tab, taps "change password" and asks for a captcha. */
    private void openChangePassword(String mobile) throws Exception {
        // The starting password, which the failure test expects to find unchanged on the server.
        AuthFlows.registerSignedIn(server, mobile, "secret123");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_nav_view)).setSelectedItemId(R.id.menu_backup);
        // The tab's view is looked up on the whole activity right after selection, without waiting
        // for any load.
        main.findViewById(R.id.ci_update_pwd).performClick();
        toShell = nextStarted(main);
        assertEquals(ShellActivity.class.getName(), toShell.getComponent().getClassName());
        shell = Robolectric.buildActivity(ShellActivity.class, toShell).setup().get();
        // The screen must come with the signed-in account's mobile filled in.
        assertEquals(mobile, ((TextView) shell.findViewById(R.id.edit_mobile)).getText().toString());
        shell.findViewById(R.id.tv_send_check_code).performClick();
        // Waits until the server has recorded a captcha for this mobile, so
        // `server.captchas.get(mobile)` has a value for the tests.
        assertTrue(idleUntil(() -> AuthFlows.captchaSent(server, mobile)));
    }

    private static void save(Activity shell, String code, String password) {
        ((TextView) shell.findViewById(R.id.edit_check_code)).setText(code);
        ((TextView) shell.findViewById(R.id.edit_pwd)).setText(password);
        // The button is found by the text of `R.string.save`, so it follows the string resource
        // rather than an id.
        AuthFlows.viewWithText(shell.getWindow().getDecorView(), shell.getString(R.string.save)).performClick();
    }

    @Test
    public void changedPasswordIsKeptAndSignsOut() throws Exception {
        String mobile = AuthFlows.newMobile();
        openChangePassword(mobile);
        // The captcha the server actually issued, so only the new password's validity decides the
        // outcome.
        save(shell, server.captchas.get(mobile), "fresh456");
        // The shell finishing shows the change was accepted before the stored password is
        // compared.
        assertTrue(idleUntil(shell::isFinishing));
        assertTrue(AuthFlows.toastShown(shell.getString(R.string.modify_pwd_ok)));
        assertEquals("fresh456", server.accountsByMobile.get(mobile).password);

        // the Mine tab signs out once the password has changed
        shadowOf(main).receiveResult(toShell, shadowOf(shell).getResultCode(), null);
        // Receiving that result, the Mine tab must start `LoginActivity` and clear the stored
        // access token.
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertEquals("", AppPrefs.getAccessToken());
    }

    @Test
    public void wrongCaptchaOrBadPasswordKeepTheOldOne() throws Exception {
        String mobile = AuthFlows.newMobile();
        openChangePassword(mobile);
        // The password contains a space and the format-error toast is read right away with no
        // idling, so this case is refused on the screen before any request.
        save(shell, server.captchas.get(mobile), "bad pass");
        assertEquals(shell.getString(R.string.password_format_error), latestToast());
        // A captcha other than the one issued; the server's wrong-captcha error must reach the
        // screen as a toast.
        save(shell, "000000", "fresh456");
        assertTrue(idleUntil(() -> AuthFlows.toastShown(shell.getString(R.string.http_err_captcha_wrong))));
        // After both refusals the screen stays open and the account keeps its first password.
        assertFalse(shell.isFinishing());
        assertEquals("secret123", server.accountsByMobile.get(mobile).password);
    }
}
