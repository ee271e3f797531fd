/*
 * Carries one token string, which is null until setAccessToken is called and has no getter.
 */
package com.drasavia.zhixuezhen.module.h5;

/**
 * The access token handed to the page.
 */
public class RefreshToken {

    private String accessToken;

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
