/*
 * Contract for string values kept under string keys, with write, read and delete.
 */
package com.drasavia.video.compress;

public interface KeyValueStore {

    void write(String key, String data);

    String read(String key);

    void delete(String key);
}
