/*
 * Maps string keys to string values; remove drops one entry, and clear drops all of them.
 */
package org.cybelix.http;

/**
 * Storage of response bodies by cache key, used by RequestManager for GET requests.
 */
public interface Cache {

    /**
     * Return null on a miss.
     */
    String get(String key);

    void put(String key, String value);

    void remove(String key);

    void clear();
}
