/*
 * Receives a request together with its response.
 */
package org.cybelix.http;

public interface ResultCallback {

    void onResult(Request2 request, Response2 response);
}
