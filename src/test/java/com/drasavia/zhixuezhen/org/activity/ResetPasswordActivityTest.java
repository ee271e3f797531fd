/*
 * Checks that a reset password replaces the old one. The reset screen is opened from login with
 * the number carried over, a captcha is sent and entered together with a new password, and the
 * save is made. Afterwards the old password is refused and the new one signs in, each through a
 * fresh login screen.
 */
package com.drasavia.zhixuezhen.org.activity;

import static com.drasavia.zhixuezhen.org.AuthFlows.idleUntil;
import static com.drasavia.zhixuezhen.org.AuthFlows.openLogin;
import static com.drasavia.zhixuezhen.org.AuthFlows.type;
import static com.drasavia.zhixuezhen.org.AuthFlows.latestToast;
import static com.drasavia.zhixuezhen.org.AuthFlows.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.drasavia.zhixuezhen.org.AuthFlows;
import com.drasavia.zhixuezhen.org.R;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordActivityTest {

    private static BackendServer server;

    @Before
    public void noAd() throws Exception {
        server = AuthFlows.serverWithoutAd();
    }

    /** Signs in on a fresh login screen; returns the screen it went to, or the toast it showed. */
    private static String signIn(String mobile, String password) throws Exception {
        LoginActivity login = openLogin();
        type(login, R.id.edit_mobile_pwd, mobile);
        type(login, R.id.edit_pwd, password);
        // The toast count is taken before the click, so only a toast raised by this sign-in ends
        // the wait.
        int toasts = ShadowToast.shownToastCount();
        login.findViewById(R.id.bt_login).performClick();
        // A one-slot array lets the lambda record the started intent, since a lambda cannot assign
        // a local variable.
        Intent[] next = new Intent[1];
        // Stops on whichever comes first, a new toast or a started screen; the wait's result is
        // ignored, and if neither comes the latest toast is returned.
        idleUntil(() -> ShadowToast.shownToastCount() > toasts || (next[0] = AuthFlows.startedNow(login)) != null);
        return next[0] == null ? latestToast() : next[0].getComponent().getClassName();
    }

    private static ResetPasswordActivity openReset(String mobile) throws Exception {
        LoginActivity login = openLogin();
        // The number is typed first so the reset screen receives it, as the check on edit_mobile
        // confirms.
        type(login, R.id.edit_mobile_pwd, mobile);
        login.findViewById(R.id.tv_modify_pwd).performClick();
        Intent next = nextStarted(login);
        assertEquals(ResetPasswordActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ResetPasswordActivity.class, next).setup().get();
    }

    @Test
    public void newPasswordSignsInAndTheOldOneNoLonger() throws Exception {
        final String mobile = AuthFlows.newMobile();
        AuthFlows.register(server, mobile, "secret123");
        ResetPasswordActivity reset = openReset(mobile);
        assertEquals(mobile, ((TextView) reset.findViewById(R.id.edit_mobile)).getText().toString());
        reset.findViewById(R.id.tv_send_check_code).performClick();
        assertTrue(idleUntil(() -> AuthFlows.captchaSent(server, mobile)));
        type(reset, R.id.edit_check_code, server.captchas.get(mobile));
        type(reset, R.id.edit_pwd, "fresh456");
        reset.findViewById(R.id.btn_save_pwd).performClick();
        // The screen finishes after a successful save, and the success toast is checked once it
        // does.
        assertTrue(idleUntil(reset::isFinishing));
        assertTrue(AuthFlows.toastShown(reset.getString(R.string.modify_pwd_ok)));

        // The old password gets the same refusal text a wrong password gets.
        assertEquals("wrong mobile number or password", signIn(mobile, "secret123"));
        assertEquals(MainActivity.class.getName(), signIn(mobile, "fresh456"));
    }
}
