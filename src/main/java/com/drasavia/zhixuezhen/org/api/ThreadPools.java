/*
 * Hands out two process-wide ThreadPoolProxy instances. Each is created on first request with the
 * same arguments and guarded by its own lock, so the two getters return two distinct pools.
 */
package com.drasavia.zhixuezhen.org.api;

import com.drasavia.zhixuezhen.app.concurrent.ThreadPoolProxy;

public class ThreadPools {

    private static ThreadPoolProxy pool = null;
    private static ThreadPoolProxy secondaryPool = null;

    private static Object poolLock = new Object();
    private static Object secondaryPoolLock = new Object();

    /**
     * 获得固定大小的线程池
     */
    public static ThreadPoolProxy getPool() {
        if (pool == null) {
            synchronized (poolLock) {
                // The second check inside the lock keeps two racing first callers from creating
                // two pools.
                if (pool == null) {
                    pool = new ThreadPoolProxy(3, 3, 5L);
                }
            }
        }
        return pool;
    }

    public static ThreadPoolProxy getSecondaryPool() {
        if (secondaryPool == null) {
            synchronized (secondaryPoolLock) {
                if (secondaryPool == null) {
                    secondaryPool = new ThreadPoolProxy(3, 3, 5L);
                }
            }
        }
        return secondaryPool;
    }


}
