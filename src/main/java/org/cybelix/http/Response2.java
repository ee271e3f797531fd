package org.cybelix.http;

/**
 * Response returned by Request2.execute(), a cache loader or an interceptor.
 */
public interface Response2 {

    /**
     * The response text. RequestManager parses it as a JSON object.
     */
    String getBody();

    /**
     * True when the response was loaded from a cache rather than the network.
     */
    boolean isCached();
}
