/*
 * Runs Runnables on a ThreadPoolExecutor that is built lazily from the constructor's sizes and
 * rebuilt whenever the last one was shut down. submit wraps each task in a QueuedTask, so
 * removeTask can find a still-queued task by the Runnable the caller passed and remove it before
 * it starts.
 */
package com.drasavia.zhixuezhen.org.api;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

    private int corePoolSize = 0;
    private int maxPoolSize = 0;
    private long keepAliveTime = 0;
    private ThreadPoolExecutor executor;

    public TaskExecutor(int corePoolSize, int maxPoolSize, long keepAliveTime) {
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        this.keepAliveTime = keepAliveTime;
    }

    /**
     * 提交异步任务
     *
     * @param task Runnable
     * @return Future
     */
    public Future<?> submit(Runnable task) {
        // A null task is not run, and the caller gets null instead of a Future.
        if (task == null) {
            return null;
        }

        // The pool is built here on the first submit, so invalid sizes throw
        // IllegalArgumentException from submit, not from the constructor.
        if (executor == null || executor.isShutdown() || executor.isTerminated()) {
            TimeUnit unit = TimeUnit.SECONDS;
            BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
            ThreadFactory factory = Executors.defaultThreadFactory();
            RejectedExecutionHandler handler = new ThreadPoolExecutor.DiscardPolicy();
            executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, unit, workQueue,
                    factory, handler);
        }
        FutureTask<Object> future = new QueuedTask(task);
        executor.execute(future);
        return future;
    }

    // 移除指定 Runnable
    public void removeTask(Runnable runnable) {
        if (executor == null) {
            return;
        }
        // The queue holds the QueuedTask that submit made, so it is found by the task it runs.
        for (Runnable queued : executor.getQueue()) {
            // This is an identity match, so every queued wrapper of that exact Runnable is
            // removed, while tasks already running are untouched.
            if (queued instanceof QueuedTask && ((QueuedTask) queued).task == runnable) {
                executor.remove(queued);
            }
        }
    }

    private static class QueuedTask extends FutureTask<Object> {
        final Runnable task;

        QueuedTask(Runnable task) {
            // A null result makes get() on the returned Future yield null once the task finishes.
            super(task, null);
            this.task = task;
        }
    }

}
