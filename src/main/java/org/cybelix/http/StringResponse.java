/*
 * Two strings and a flag: getBody and getContent return the same content, and the payload is
 * reachable only through getPayload.
 */
package org.cybelix.http;

/**
 * Text response. The payload is the one set on the request, carried along with the response.
 * getBody returns the content.
 */
public class StringResponse implements Response2 {

    private String payload;
    private String content;
    /**
     * Starts false; whoever fills this response from a cache must call setCached(true).
     */
    private boolean cached;

    public StringResponse(String payload, String content) {
        this.payload = payload;
        this.content = content;
    }

    public String getPayload() {
        return payload;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String getBody() {
        return content;
    }

    @Override
    public boolean isCached() {
        return cached;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }
}
