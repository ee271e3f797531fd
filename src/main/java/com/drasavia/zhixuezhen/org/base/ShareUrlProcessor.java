/*
 * Shortens a share link through ApiClient using the stored access token.
 */
package com.drasavia.zhixuezhen.org.base;

import com.drasavia.zhixuezhen.app.share.UrlTransformer;
import com.drasavia.zhixuezhen.org.helper.ApiClient;
import com.drasavia.zhixuezhen.org.model.HttpException;
import com.drasavia.zhixuezhen.org.util.AppPrefs;

import org.json.JSONException;

public class ShareUrlProcessor implements UrlTransformer {
    @Override
    public String transform(String url) {

        try {
            return ApiClient.getInstance().getShortUrl(AppPrefs.getAccessToken(), url);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        }

        // A JSON or HTTP failure returns the original link unchanged; unchecked exceptions are not
        // caught here.
        return url;
    }
}
