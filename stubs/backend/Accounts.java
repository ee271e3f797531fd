// Stand-in server endpoints for accounts: register, sign in, tokens, captchas and the user profile.
package backend;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

final class Accounts {

    private Accounts() {
    }

    static void register(final BackendServer server) {
        server.on("captcha/get", call -> {
            String mobile = call.get("phoneNumber");
            if (mobile == null || mobile.isEmpty()) {
                return BackendServer.fail(400, "phoneNumber is required");
            }
            String code = String.valueOf(ThreadLocalRandom.current().nextInt(100000, 1000000));
            server.captchas.put(mobile, code);
            return BackendServer.ok(null);
        });
        server.on("mobile/check", call -> BackendServer.ok(server.accountsByMobile.containsKey(call.get("phoneNumber"))));
        server.on("register", call -> {
            String mobile = call.get("phoneNumber");
            if (server.accountsByMobile.containsKey(mobile)) {
                return BackendServer.fail(4000020, "mobile number already registered");
            }
            if (!checkCaptcha(server, mobile, call.get("verifyCode"))) {
                return BackendServer.fail(4000015, "wrong verification code");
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
            boolean passed = code != null && !code.isEmpty()
                    ? checkCaptcha(server, account.mobile, code)
                    : account.password != null && account.password.equals(call.get("password"));
            if (!passed) {
                return BackendServer.fail(4000029, "wrong mobile number or password");
            }
            return BackendServer.ok(loginInfo(server, account));
        });
        server.on("jwt/refresh", call -> {
            BackendServer.Account account = server.refresh(call.get("refreshToken"));
            if (account == null) {
                return BackendServer.fail(4000036, "invalid refresh token");
            }
            return BackendServer.ok(server.issueTokens(account));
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
