/*
 * Adds the stored access token to a bundle of URL arguments when neither the constructor string
 * nor the bundle already has one.
 */
package com.drasavia.zhixuezhen.org.fragment.web;

import android.os.Bundle;

import com.drasavia.zhixuezhen.org.util.AppPrefs;

public class AccessTokenArgs {

    private final String accessToken;

    public AccessTokenArgs(String accessToken) {
        this.accessToken = accessToken;
    }

    public Bundle addAccessToken(Bundle args) {
        if (args == null) {
            args = new Bundle();
        }

        // OrgWebHost passes the page URL here, so a URL that already contains access_token
        // anywhere in its text gets nothing added.
        if (this.accessToken.indexOf("access_token") == -1) {
            if (!args.containsKey("access_token")) {
                args.putString("access_token", AppPrefs.getAccessToken());
            }
        }
        return args;
    }

}
