/*
 * Holds an account's token with its lifetime and decides whether it counts as expired.
 */
package com.drasavia.zhixuezhen.module.auth;

import android.text.TextUtils;

/**
 * 授权码类
 */
public class AuthToken {
    private final long expiresIn;
    private final String account;
    private final String token;
    private final long issuedAt;

    public AuthToken(String account, String token, long expiresIn, long issuedAt) {
        this.expiresIn = expiresIn;
        this.account = account;
        this.token = token;
        this.issuedAt = issuedAt;
    }

    public String getToken() {
        return token;
    }

    public String getAccount() {
        return account;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    /**
     * A blank token or account, or a non-positive lifetime, is expired. issuedAt is in
     * milliseconds and expiresIn in seconds, and the token expires 300 s early: expiresIn 3600
     * expires once 3301 s have passed, and expiresIn under 300 is expired at once.
     */
    public boolean isExpired() {
        return TextUtils.isEmpty(token) || TextUtils.isEmpty(account)
                || expiresIn <= 0 || Math.abs(System.currentTimeMillis() - issuedAt) / 1000 > expiresIn - 300;
    }
}
