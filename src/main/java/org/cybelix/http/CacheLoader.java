/*
 * Supplies a stored response for a request, or null when it has none.
 */
package org.cybelix.http;

public interface CacheLoader {

    Response2 load(Request2 request);
}
