/*
 * Runs tasks on a ThreadPoolExecutor created on the first execute, and again whenever the previous
 * one has been shut down. getExecutor is synchronized, so concurrent first calls create only one
 * executor. Tasks that find all threads busy wait in an unbounded LinkedBlockingQueue.
 */
package com.drasavia.zhixuezhen.app.concurrent;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A thread pool built on first use. Tasks beyond the busy threads wait in an unbounded queue.
 */
public class ThreadPoolProxy {

    /**
     * These settings are checked only when the executor is built, so an invalid combination throws
     * IllegalArgumentException from the first execute, not from the constructor.
     */
    private final int corePoolSize;
    private final int maximumPoolSize;
    private final long keepAliveSeconds;

    private ThreadPoolExecutor executor;

    public ThreadPoolProxy(int corePoolSize, int maximumPoolSize, long keepAliveSeconds) {
        this.corePoolSize = corePoolSize;
        this.maximumPoolSize = maximumPoolSize;
        this.keepAliveSeconds = keepAliveSeconds;
    }

    public void execute(Runnable task) {
        getExecutor().execute(task);
    }

    private synchronized ThreadPoolExecutor getExecutor() {
        // Replaces an executor that was shut down, so execute keeps working after a shutdown.
        if (executor == null || executor.isShutdown()) {
            executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveSeconds, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>());
        }
        return executor;
    }
}
