/*
 * Sets the URL and the GET method at construction through HttpRequest's setters, and declares
 * parseResponse abstract again, so each subclass must turn the connection into a Response2.
 */
package org.cybelix.http;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * GET request whose subclass reads the open connection itself, e.g. to stream the body to a
 * file instead of reading it as text.
 */
public abstract class ConnectionRequest extends HttpRequest {

    public ConnectionRequest(String url) {
        setUrl(url);
        setMethod("GET");
    }

    @Override
    protected abstract Response2 parseResponse(HttpURLConnection connection) throws IOException;
}
