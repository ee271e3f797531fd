/*
 * One static instance owns a map from key to MutableLiveData. with() is synchronized on that
 * instance, so two first calls for the same key at once still get the same channel.
 */
package com.drasavia.zhixuezhen.org.util;

import android.arch.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

/**
 * Named LiveData channels shared across screens. A channel is created on first use and kept, so
 * an observer that comes later still receives the last posted value.
 */
public class LiveDataBus {

    private static final LiveDataBus INSTANCE = new LiveDataBus();

    /**
     * Entries are never removed, so every key used stays in memory, with its last value, for the
     * life of the process.
     */
    private final Map<String, MutableLiveData<Object>> channels = new HashMap<>();

    public static LiveDataBus getInstance() {
        return INSTANCE;
    }

    /**
     * The type only shapes the returned channel; posting values of another type to the same key
     * makes its observers fail with ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> MutableLiveData<T> with(String key, Class<T> type) {
        MutableLiveData<Object> channel = channels.get(key);
        if (channel == null) {
            channel = new MutableLiveData<>();
            channels.put(key, channel);
        }
        // The cast goes through the wildcard type because MutableLiveData<Object> cannot be cast
        // directly to MutableLiveData<T>.
        return (MutableLiveData<T>) (MutableLiveData<?>) channel;
    }
}
