/*
 * Covers registration reached from the login screen. A new number with the captcha the server sent
 * creates an account and signs in. The agreement link opens a ShellActivity page for the agreement
 * URL. An already registered number leads through a dialog back to login with that number, and a
 * wrong captcha creates nothing. Each test opens the screen through openLogin and the register
 * link, and fillForm must run before btn_register is clicked.
 */
package com.drasavia.zhixuezhen.org.activity;

import static com.drasavia.zhixuezhen.org.AuthFlows.idleUntil;
import static com.drasavia.zhixuezhen.org.AuthFlows.openLogin;
import static com.drasavia.zhixuezhen.org.AuthFlows.type;
import static com.drasavia.zhixuezhen.org.AuthFlows.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.drasavia.zhixuezhen.org.AuthFlows;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.base.ShellActivity;
import com.drasavia.zhixuezhen.org.net.JlbApi;
import com.drasavia.zhixuezhen.org.util.AppPrefs;

import backend.BackendServer;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private static BackendServer server;

    @Before
    public void noAd() throws Exception {
        server = AuthFlows.serverWithoutAd();
    }

    /** From the start: the splash routes to login, whose register link opens this screen. */
    private static RegisterActivity openRegister() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.tv_register_pwd).performClick();
        Intent next = nextStarted(login);
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        // The intent from login is passed in, so RegisterActivity sees the same extras it would
        // get in the app.
        return Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
    }

    /** Asks the stand-in for a captcha and types in the one it sent. */
    private static void fillForm(RegisterActivity register, String mobile) throws Exception {
        type(register, R.id.edit_mobile, mobile);
        register.findViewById(R.id.tv_send_check_code).performClick();
        // The captcha is read only after the server has recorded sending it; reading it earlier
        // could give null.
        assertTrue(idleUntil(() -> AuthFlows.captchaSent(server, mobile)));
        type(register, R.id.edit_check_code, server.captchas.get(mobile));
        type(register, R.id.edit_pwd, "secret123");
        type(register, R.id.edit_name, "Ms Li");
    }

    @Test
    public void registerWithTheCaptchaTheServerSent() throws Exception {
        String mobile = AuthFlows.newMobile();
        RegisterActivity register = openRegister();
        fillForm(register, mobile);
        register.findViewById(R.id.btn_register).performClick();

        Intent next = nextStarted(register);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The account is looked up by mobile on the server, then checked against what was typed
        // and against the session stored in AppPrefs.
        BackendServer.Account account = server.accountsByMobile.get(mobile);
        assertEquals("secret123", account.password);
        assertEquals("Ms Li", account.nickName);
        assertEquals(account, server.accountOf(AppPrefs.getAccessToken()));
        assertEquals(account.uid, AppPrefs.getUid());
    }

    @Test
    public void agreementLinkOpensTheAgreementPage() throws Exception {
        RegisterActivity register = openRegister();
        register.findViewById(R.id.tv_police).performClick();
        Intent next = nextStarted(register);
        assertEquals(ShellActivity.class.getName(), next.getComponent().getClassName());
        // The URL is searched for in the extras' string form, so it only has to appear in some
        // extra, under any key.
        assertTrue(next.getExtras().toString().contains(JlbApi.AGREEMENT_URL));
        assertNotNull(Robolectric.buildActivity(ShellActivity.class, next).setup().get());
        // A real HTTP call checks that the agreement URL is served with status 200 and that the
        // page holds the text "User agreement".
        try (Response page = new OkHttpClient().newCall(new Request.Builder().url(JlbApi.AGREEMENT_URL).build()).execute()) {
            assertEquals(200, page.code());
            assertTrue(page.body().string().contains("User agreement"));
        }
    }

    @Test
    public void usedMobileAndWrongCaptchaAreRefused() throws Exception {
        String used = AuthFlows.newMobile();
        AuthFlows.register(server, used, "secret123");
        RegisterActivity register = openRegister();
        type(register, R.id.edit_mobile, used);
        // An existing number is detected when a captcha is requested, before the rest of the form
        // is filled.
        register.findViewById(R.id.tv_send_check_code).performClick();
        // the account-exists dialog offers to sign in with the number instead
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null));
        assertNotNull(AuthFlows.viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), used + " is already registered"));
        ShadowDialog.getLatestDialog().findViewById(com.drasavia.R.id.btn_positive).performClick();
        Intent toLogin = nextStarted(register);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // The number travels back in EXTRA_MOBILE, for the login screen to receive.
        assertEquals(used, toLogin.getStringExtra(RegisterActivity.EXTRA_MOBILE));

        String mobile = AuthFlows.newMobile();
        RegisterActivity again = openRegister();
        fillForm(again, mobile);
        // Overwrites the captcha that fillForm typed with a wrong one.
        type(again, R.id.edit_check_code, "000000");
        again.findViewById(R.id.btn_register).performClick();
        assertTrue(idleUntil(() -> AuthFlows.toastShown(again.getString(R.string.http_err_captcha_wrong))));
        // The refused attempt leaves no account under the new number.
        assertFalse(server.accountsByMobile.containsKey(mobile));
    }
}
