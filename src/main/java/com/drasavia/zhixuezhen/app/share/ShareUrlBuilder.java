/*
 * Appends a type query parameter to a base URL, using & when the URL already contains ?. For
 * example, base page?id=5 with type 3 gives page?id=5&type=3, and base page with type 3 gives
 * page?type=3.
 */
package com.drasavia.zhixuezhen.app.share;

public class ShareUrlBuilder {

    private final String baseUrl;

    private final int type;

    public ShareUrlBuilder(int type, String baseUrl) {
        this.type = type;
        this.baseUrl = baseUrl;
    }

    public String buildUrl() {
        String url;
        if (baseUrl.contains("?")) {
            url = baseUrl + "&type=" + type;
        }
        else {
            url = baseUrl + "?type=" + type;
        }
        return url;
    }
}
