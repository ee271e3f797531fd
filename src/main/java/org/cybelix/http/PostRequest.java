/*
 * An HttpRequest that is set to POST for the given URL.
 */
package org.cybelix.http;

public class PostRequest extends HttpRequest{

    public PostRequest(String url) {
        setUrl(url);
        setMethod("POST");
    }

}
