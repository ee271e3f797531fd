/*
 * Sees each response; returning non-null replaces it, and returning null passes it on.
 */
package org.cybelix.http;

public interface ResponseInterceptor {

    Response2 intercept(Request2 req, Response2 response);
}
