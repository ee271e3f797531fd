/*
 * The contract RequestManager executes a request through, looks up its cache key on, and reads its
 * URL, parameters and headers from.
 */
package org.cybelix.http;

import java.util.Map;

public interface Request2 {


    Response2 execute();

    void setCacheKey(String cacheKey);


    String getMethod();

    String getUrl();

    String getPayload();

    String getUrlWithParams();

    int getResponseCode();

    String getCacheKey();

    Map<String, String> getHeaders();

    String getParamsString();

    String getHeadersString();
}
