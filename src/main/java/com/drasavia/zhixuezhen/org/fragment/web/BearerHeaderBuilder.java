/*
 * Puts an Authorization header of "Bearer " plus the stored access token into a header bundle,
 * creating the bundle when null and leaving an existing Authorization entry untouched.
 */
package com.drasavia.zhixuezhen.org.fragment.web;

import android.os.Bundle;

import com.drasavia.zhixuezhen.org.util.AppPrefs;

public class BearerHeaderBuilder {

    public Bundle addAuthorization(Bundle args) {
        if (args == null) {
            args = new Bundle();
        }
        if (!args.containsKey("Authorization")) {
            args.putString("Authorization", "Bearer " + AppPrefs.getAccessToken());
        }
        return args;
    }

}
