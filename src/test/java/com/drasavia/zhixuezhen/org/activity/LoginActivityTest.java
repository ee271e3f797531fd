/*
 * Exercises sign-in against the test backend: password and captcha sign-in, refusals, on-screen
 * field checks, sign-out, and silent token refresh. Every test starts from serverWithoutAd so the
 * splash goes straight to login. Each test registers a fresh mobile so accounts never collide,
 * then drives LoginActivity through AuthFlows helpers. Outcomes are read from three places
 * together: the next started activity, the toasts, and AppPrefs. AppPrefs holds the session
 * (access and refresh tokens, uid, nick name), which a new SplashActivity then reads.
 */
package com.drasavia.zhixuezhen.org.activity;

import static com.drasavia.zhixuezhen.org.AuthFlows.idleUntil;
import static com.drasavia.zhixuezhen.org.AuthFlows.openLogin;
import static com.drasavia.zhixuezhen.org.AuthFlows.type;
import static com.drasavia.zhixuezhen.org.AuthFlows.latestToast;
import static com.drasavia.zhixuezhen.org.AuthFlows.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.drasavia.zhixuezhen.org.AuthFlows;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.util.AppPrefs;

import backend.BackendServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private static BackendServer server;

    @Before
    public void noAd() throws Exception {
        server = AuthFlows.serverWithoutAd();
    }

    private static String startedBy(Activity screen) throws Exception {
        Intent next = nextStarted(screen);
        // Returns null instead of failing when nothing was started, so callers can assert on
        // either case.
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Types the number and password into a fresh login screen and presses the button. */
    private static LoginActivity passwordSignIn(String mobile, String password) throws Exception {
        LoginActivity login = openLogin();
        type(login, R.id.edit_mobile_pwd, mobile);
        type(login, R.id.edit_pwd, password);
        login.findViewById(R.id.bt_login).performClick();
        return login;
    }

    @Test
    public void passwordSignInIsKeptForTheNextStart() throws Exception {
        String mobile = AuthFlows.newMobile();
        AuthFlows.register(server, mobile, "secret123");
        LoginActivity login = passwordSignIn(mobile, "secret123");

        assertEquals(MainActivity.class.getName(), startedBy(login));
        // The stored access token must belong to this mobile's account on the server, and the uid
        // and nick name in prefs must match that account.
        BackendServer.Account account = server.accountOf(AppPrefs.getAccessToken());
        assertEquals(mobile, account.mobile);
        assertEquals(account.uid, AppPrefs.getUid());
        assertEquals(account.nickName, AppPrefs.getNickName());
        // A fresh splash reads the kept session and goes straight to MainActivity.
        assertEquals(MainActivity.class.getName(), startedBy(Robolectric.buildActivity(SplashActivity.class).setup().get()));
    }

    @Test
    public void captchaSignIn() throws Exception {
        final String mobile = AuthFlows.newMobile();
        AuthFlows.register(server, mobile, "secret123");
        LoginActivity login = openLogin();
        // tv_select switches the form to captcha mode, which uses edit_mobile instead of
        // edit_mobile_pwd.
        login.findViewById(R.id.tv_select).performClick();
        type(login, R.id.edit_mobile, mobile);
        login.findViewById(R.id.tv_send_check_code).performClick();
        // Sending is asynchronous, so the captcha is read from server.captchas only once the
        // server records it as sent.
        assertTrue(idleUntil(() -> AuthFlows.captchaSent(server, mobile)));
        type(login, R.id.edit_check_code, server.captchas.get(mobile));
        login.findViewById(R.id.bt_login).performClick();

        assertEquals(MainActivity.class.getName(), startedBy(login));
        assertEquals(mobile, server.accountOf(AppPrefs.getAccessToken()).mobile);
    }

    @Test
    public void refusedSignInsShowWhyAndKeepNoSession() throws Exception {
        String mobile = AuthFlows.newMobile();
        AuthFlows.register(server, mobile, "secret123");
        // The password is off by one character, so the account exists and only the password check
        // fails.
        LoginActivity login = passwordSignIn(mobile, "secret124");
        assertTrue(idleUntil(() -> AuthFlows.toastShown("wrong mobile number or password")));

        // a wrong captcha is told apart from a wrong password
        login.findViewById(R.id.tv_select).performClick();
        type(login, R.id.edit_mobile, mobile);
        // No captcha was requested for this number in captcha mode, so this code cannot match one
        // the server sent.
        type(login, R.id.edit_check_code, "000000");
        login.findViewById(R.id.bt_login).performClick();
        assertTrue(idleUntil(() -> AuthFlows.toastShown(login.getString(R.string.http_err_captcha_wrong))));

        // After both refusals no screen was started and the stored access token is still empty.
        assertNull(AuthFlows.startedNow(login));
        assertEquals("", AppPrefs.getAccessToken());
    }

    @Test
    public void emptyOrMalformedFieldsAreCaughtOnTheScreen() throws Exception {
        LoginActivity login = openLogin();
        // Each click here is rejected on the screen before any request is made, so the toast is
        // checked straight away without idling.
        login.findViewById(R.id.bt_login).performClick();
        assertEquals(login.getString(R.string.mobile_empty_error), latestToast());
        // Seven digits: the field is not empty, but the value is not a valid mobile number.
        type(login, R.id.edit_mobile_pwd, "1380000");
        login.findViewById(R.id.bt_login).performClick();
        assertEquals(login.getString(R.string.mobile_not_valid), latestToast());
        // six spaces pass the length rule of the button but not the trimmed check
        type(login, R.id.edit_mobile_pwd, AuthFlows.newMobile());
        type(login, R.id.edit_pwd, "      ");
        assertTrue(login.findViewById(R.id.bt_login).isEnabled());
        login.findViewById(R.id.bt_login).performClick();
        assertEquals(login.getString(R.string.password_empty_error), latestToast());

        login.findViewById(R.id.tv_select).performClick();
        type(login, R.id.edit_mobile, AuthFlows.newMobile());
        login.findViewById(R.id.bt_login).performClick();
        // The empty-captcha message is compared as a literal rather than as a string resource.
        assertEquals("验证码不能为空", latestToast());
        assertNull(AuthFlows.startedNow(login));
    }

    @Test
    public void signOutFromMineClearsTheSession() throws Exception {
        // registerSignedIn leaves a session in AppPrefs, so MainActivity opens signed in.
        AuthFlows.registerSignedIn(server, AuthFlows.newMobile(), "secret123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ci_sign_out).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // btn_positive comes from the com.drasavia resource package, not the app's own R.
        dialog.findViewById(com.drasavia.R.id.btn_positive).performClick();

        assertEquals(LoginActivity.class.getName(), startedBy(main));
        assertEquals("", AppPrefs.getAccessToken());
        // Sign-out resets uid to 0 as well as clearing the token.
        assertEquals(0, AppPrefs.getUid());
        assertEquals(LoginActivity.class.getName(), startedBy(Robolectric.buildActivity(SplashActivity.class).setup().get()));
    }

    @Test
    public void expiredAccessTokenIsRefreshedAndTheRequestGoesOn() throws Exception {
        JSONObject session = AuthFlows.registerSignedIn(server, AuthFlows.newMobile(), "secret123");
        String expired = session.getString("access_token");
        // Only the access token is expired; the refresh token stays usable so the app can obtain a
        // new pair.
        server.expireAccessToken(expired);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView userName = main.findViewById(R.id.tv_user_name);
        // The nick name appears only after the profile request succeeds, which with an expired
        // token needs a refresh and a retry first.
        assertTrue(idleUntil(() -> session.optString("nickName").contentEquals(userName.getText())));
        // Both tokens in prefs are replaced, and the new access token still maps to the same user.
        assertTrue(!expired.equals(AppPrefs.getAccessToken()));
        assertEquals(session.getLong("userId"), server.accountOf(AppPrefs.getAccessToken()).uid);
        assertTrue(!session.getString("refresh_token").equals(AppPrefs.getRefreshToken()));
    }
}
