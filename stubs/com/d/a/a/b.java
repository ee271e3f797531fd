package com.d.a.a;

/**
 * Stand-in for the shortened HTTP client library: adapter that turns a request's call into
 * another form (for example an rx Observable).
 */
public interface b<T, E> {

    E a(a<T> call);
}
