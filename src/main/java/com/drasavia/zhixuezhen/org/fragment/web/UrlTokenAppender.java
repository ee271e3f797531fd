/*
 * Turns a page address into a loadable URL: a missing scheme becomes http, and on portal hosts the
 * "#access_token#" marker is replaced with the stored access token.
 */
package com.drasavia.zhixuezhen.org.fragment.web;

import android.net.Uri;
import android.text.TextUtils;

import com.drasavia.zhixuezhen.org.util.AppPrefs;

import java.util.Locale;

public class UrlTokenAppender {

    /**
     * OrgWebHost.isPortalUrl uses these same constants to decide which pages get token arguments
     * and headers.
     */
    public static final String MAIN_DOMAIN = "org-portal.example";
    public static final String APP_DOMAIN = "learning-portal.example";
    public static final String INTERNAL_HOST = "10.10.10.22";

    public String appendToken(String url) {

        if (TextUtils.isEmpty(url)) {
            return "";
        }

        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }

        String host = Uri.parse(url).getHost();
        if (isPortalHost(host)) {
            if (url.indexOf("#access_token#") > -1) {
                String urlTemp = url.split("#access_token#")[0];
                url = urlTemp + AppPrefs.getAccessToken();
            }
        }

        return url;
    }

    private static boolean isPortalHost(String host) {
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        return matchesDomain(host, MAIN_DOMAIN) || matchesDomain(host, APP_DOMAIN) || host.equals(INTERNAL_HOST);
    }

    private static boolean matchesDomain(String host, String domain) {
        // The dot makes only subdomains match, so "a.org-portal.example" matches while
        // "xorg-portal.example" does not.
        return host.equals(domain) || host.endsWith("." + domain);
    }

}
