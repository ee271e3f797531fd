// Stand-in server endpoints for accounts: register, sign in, tokens, captchas, the user profile,
// password reset and change, third-party (WeChat) sign-in with binding to a mobile number, and the
// user agreement page.
package backend;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

final class Accounts {

    private Accounts() {
    }

    static void register(final BackendServer server) {
        // The user agreement that registering accepts, at frontBaseUrl + "zxz3.0/#/agree".
        server.onRaw(exchange -> {
            if (!"/zxz3.0/".equals(exchange.getRequestURI().getPath())) {
                return false;
            }
            BackendServer.sendPage(exchange, "<h1>User agreement</h1><p>An account belongs to the holder of its mobile"
                    + " number, who keeps its password secret. What an institution publishes through the app is its own"
                    + " responsibility.</p>");
            return true;
        });
        server.on("captcha/get", call -> {
            String mobile = call.get("phoneNumber");
            if (mobile == null || mobile.isEmpty()) {
                return BackendServer.fail(400, "phoneNumber is required");
            }
            // captchaType 1 is for registering, 2 for signing in or binding, 3 for a password reset
            boolean registered = server.accountsByMobile.containsKey(mobile);
            if ("1".equals(call.get("captchaType")) && registered) {
                return BackendServer.fail(413, "mobile number already registered");
            }
            if (("2".equals(call.get("captchaType")) || "3".equals(call.get("captchaType"))) && !registered) {
                return BackendServer.fail(4000006, "account not found");
            }
            sendCaptcha(server, mobile);
            return BackendServer.ok(null);
        });
        server.on("captcha/get/modifyPass", call -> {
            BackendServer.Account account = server.accountOf(call.token);
            if (account == null) {
                return BackendServer.fail(BackendServer.CODE_TOKEN_EXPIRED, "token expired");
            }
            sendCaptcha(server, account.mobile);
            return BackendServer.ok(null);
        });
        server.on("mobile/check", call -> BackendServer.ok(server.accountsByMobile.containsKey(call.get("phoneNumber"))));
        server.on("register", call -> {
            String mobile = call.get("phoneNumber");
            if (server.accountsByMobile.containsKey(mobile)) {
                return BackendServer.fail(4000020, "mobile number already registered");
            }
            if (!checkCaptcha(server, mobile, call.get("verifyCode"))) {
                return BackendServer.fail(4000029, "wrong verification code");
            }
            BackendServer.Account account = server.addAccount(mobile, call.get("password"), call.get("nickName"));
            return BackendServer.ok(loginInfo(server, account));
        });
        server.on("login", call -> {
            BackendServer.Account account = server.accountsByMobile.get(call.get("username"));
            if (account == null) {
                return BackendServer.fail(4000006, "account not found");
            }
            String code = call.get("verifyCode");
            if (code != null && !code.isEmpty()) {
                if (!checkCaptcha(server, account.mobile, code)) {
                    return BackendServer.fail(4000029, "wrong verification code");
                }
            } else if (account.password == null || !account.password.equals(call.get("password"))) {
                return BackendServer.fail(4000030, "wrong mobile number or password");
            }
            return BackendServer.ok(loginInfo(server, account));
        });
        server.on("resetPassword", call -> {
            String mobile = call.get("phoneNumber");
            BackendServer.Account account = server.accountsByMobile.get(mobile);
            if (account == null) {
                return BackendServer.fail(4000006, "account not found");
            }
            if (!checkCaptcha(server, mobile, call.get("verifyCode"))) {
                return BackendServer.fail(4000029, "wrong verification code");
            }
            return setPassword(account, call.get("password"));
        });
        server.on("modifyPassword", call -> {
            BackendServer.Account account = server.accountOf(call.token);
            if (account == null) {
                return BackendServer.fail(BackendServer.CODE_TOKEN_EXPIRED, "token expired");
            }
            if (!checkCaptcha(server, account.mobile, call.get("verifyCode"))) {
                return BackendServer.fail(4000029, "wrong verification code");
            }
            return setPassword(account, call.get("password"));
        });
        server.on("jwt/refresh", call -> {
            BackendServer.Account account = server.refresh(call.get("refreshToken"));
            if (account == null) {
                return BackendServer.fail(4000036, "invalid refresh token");
            }
            return BackendServer.ok(server.issueTokens(account));
        });
        // Third-party sign-in: the platform's code names a platform user (openid); one bound to an
        // account signs in, any other gets a bind key to bind it to an account by mobile number.
        final Map<String, BackendServer.Account> oauthBindings = new ConcurrentHashMap<>();
        final Map<String, String> bindKeys = new ConcurrentHashMap<>();
        server.on("oauth", call -> {
            String openId = server.oauthCodes.remove(String.valueOf(call.get("code")));
            if (openId == null) {
                return BackendServer.fail(400, "invalid authorization code");
            }
            String platformUser = call.get("oAuthType") + ":" + openId;
            BackendServer.Account account = oauthBindings.get(platformUser);
            if (account != null) {
                return BackendServer.ok(loginInfo(server, account));
            }
            String bindKey = UUID.randomUUID().toString();
            bindKeys.put(bindKey, platformUser);
            return new BackendServer.Answer(4000025, "account not bound to a mobile number", bindKey);
        });
        server.on("oauth/bind", call -> {
            BackendServer.Account account = server.accountOf(call.token);
            if (account == null) {
                return BackendServer.fail(BackendServer.CODE_TOKEN_EXPIRED, "token expired");
            }
            String platformUser = bindKeys.remove(String.valueOf(call.get("bindKey")));
            if (platformUser == null) {
                return BackendServer.fail(4000027, "invalid bind key");
            }
            if (oauthBindings.putIfAbsent(platformUser, account) != null) {
                return BackendServer.fail(4000028, "already bound to another account");
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("userId", account.uid);
            info.put("nickName", account.nickName);
            info.put("userSign", "");
            return BackendServer.ok(info);
        });
        server.on("userProfile/get/brief", call -> {
            BackendServer.Account account = server.accountOf(call.token);
            if (account == null) {
                return BackendServer.fail(BackendServer.CODE_TOKEN_EXPIRED, "token expired");
            }
            Map<String, Object> brief = new LinkedHashMap<>();
            brief.put("userId", account.uid);
            brief.put("nickName", account.nickName);
            brief.put("mobile", account.mobile);
            return BackendServer.ok(brief);
        });
        server.on("userProfile/get/detail", call -> {
            BackendServer.Account account = server.accountOf(call.token);
            if (account == null) {
                return BackendServer.fail(BackendServer.CODE_TOKEN_EXPIRED, "token expired");
            }
            return BackendServer.ok(detail(account));
        });
    }

    /** Texts a new captcha to the mobile number; a test reads it from server.captchas. */
    static void sendCaptcha(BackendServer server, String mobile) {
        server.captchas.put(mobile, String.valueOf(ThreadLocalRandom.current().nextInt(100000, 1000000)));
    }

    static BackendServer.Answer setPassword(BackendServer.Account account, String password) {
        if (password == null || password.length() < 6) {
            return BackendServer.fail(400, "password must have at least 6 characters");
        }
        account.password = password;
        return BackendServer.ok(null);
    }

    /** A captcha is good once. */
    static boolean checkCaptcha(BackendServer server, String mobile, String code) {
        return code != null && mobile != null && code.equals(server.captchas.remove(mobile));
    }

    static Map<String, Object> loginInfo(BackendServer server, BackendServer.Account account) {
        Map<String, Object> info = server.issueTokens(account);
        info.put("userId", account.uid);
        info.put("nickName", account.nickName);
        info.put("userSign", "");
        return info;
    }

    static Map<String, Object> detail(BackendServer.Account account) {
        Map<String, Object> detail = new LinkedHashMap<>(account.detail);
        detail.put("userId", account.uid);
        detail.put("nickName", account.nickName);
        detail.put("mobile", account.mobile);
        return detail;
    }
}
