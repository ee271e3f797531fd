/*
 * Covers WeChat sign-in from the login screen. SocialAuthManager's test hook supplies the code
 * WeChat would return, and codeFor registers that code against an openId in the server's
 * oauthCodes so the server can resolve it. The hook is cleared after each test. The first test
 * binds an existing account's mobile through the captcha flow, then signs in again with a new code
 * for the same openId.
 */
package com.drasavia.zhixuezhen.org.activity;

import static com.drasavia.zhixuezhen.org.AuthFlows.idleUntil;
import static com.drasavia.zhixuezhen.org.AuthFlows.latestToast;
import static com.drasavia.zhixuezhen.org.AuthFlows.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.drasavia.zhixuezhen.org.AuthFlows;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.util.AppPrefs;
import com.fqj.sdk.social.SocialAuthManager;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BindMobileActivityTest {

    /**
     * Static, but reset before every test by serverWithoutAd, which also drops the splash ad so
     * openLogin reaches the login screen.
     */
    private static BackendServer server;

    @Before
    public void noAd() throws Exception {
        server = AuthFlows.serverWithoutAd();
    }

    @After
    public void noWeixinCode() {
        SocialAuthManager.setWeixinCodeForTest(null);
    }

    /** From the start, taps the WeChat button once WeChat has handed out the code (null: none). */
    private static LoginActivity weixinSignIn(String code) throws Exception {
        LoginActivity login = AuthFlows.openLogin();
        SocialAuthManager.setWeixinCodeForTest(code);
        login.findViewById(R.id.img_wx).performClick();
        return login;
    }

    /** The code WeChat's own server would hand out for its user. */
    private static String codeFor(String openId) {
        // Uses the mobile counter only to make each code unique within the run.
        String code = "wx-code-" + AuthFlows.newMobile();
        server.oauthCodes.put(code, openId);
        return code;
    }

    @Test
    public void weixinUserWithoutMobileBindsOneAndLaterSignsInDirectly() throws Exception {
        final String mobile = AuthFlows.newMobile();
        // The account exists beforehand, so the bound uid can be compared with this account's.
        AuthFlows.register(server, mobile, "secret123");
        String openId = "openid-" + mobile;

        Intent toBind = nextStarted(weixinSignIn(codeFor(openId)));
        assertEquals(BindMobileActivity.class.getName(), toBind.getComponent().getClassName());
        BindMobileActivity bind = Robolectric.buildActivity(BindMobileActivity.class, toBind).setup().get();
        AuthFlows.type(bind, R.id.edit_mobile, mobile);
        bind.findViewById(R.id.tv_send_check_code).performClick();
        // Needs both the server's captcha for the number and the app's "sent" toast before the
        // code is typed.
        assertTrue(idleUntil(() -> AuthFlows.captchaSent(server, mobile)));
        AuthFlows.type(bind, R.id.edit_check_code, server.captchas.get(mobile));
        bind.findViewById(R.id.btn_save).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(bind).getComponent().getClassName());
        long uid = server.accountsByMobile.get(mobile).uid;
        assertEquals(uid, AppPrefs.getUid());

        // bound now: the next WeChat sign-in goes straight to the main screen
        AppPrefs.setAccessToken("");
        AppPrefs.setUid(0);
        assertEquals(MainActivity.class.getName(), nextStarted(weixinSignIn(codeFor(openId))).getComponent().getClassName());
        // The new token maps on the server to the same account, so the binding was kept.
        assertEquals(uid, server.accountOf(AppPrefs.getAccessToken()).uid);
        assertEquals(uid, AppPrefs.getUid());
    }

    @Test
    public void unavailableOrUnknownWeixinSignInsStayOnLogin() throws Exception {
        LoginActivity login = weixinSignIn(null);
        // Read without waiting, so the error toast must appear during the click itself.
        assertEquals(login.getString(R.string.auth_error), latestToast());

        LoginActivity again = weixinSignIn("wx-code-that-was-never-issued");
        // The server's refusal arrives asynchronously, hence the wait; no screen is started and no
        // token is stored.
        assertTrue(idleUntil(() -> AuthFlows.toastShown("invalid authorization code")));
        assertNull(AuthFlows.startedNow(again));
        assertEquals("", AppPrefs.getAccessToken());
    }
}
