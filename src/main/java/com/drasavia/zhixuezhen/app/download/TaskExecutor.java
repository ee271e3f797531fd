/*
 * Wraps a ThreadPoolExecutor that is built on the first submit, and rebuilt after a shutdown, from
 * the sizes given to the constructor. The pool uses an unbounded queue and a policy that silently
 * drops rejected tasks. submit wraps each Runnable in a QueuedTask, so cancel can find it in the
 * queue by identity and remove it before it starts.
 */
package com.drasavia.zhixuezhen.app.download;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@Deprecated
public class TaskExecutor {

	private ThreadPoolExecutor executor;
	private int corePoolSize = 0;
	private int maximumPoolSize = 0;
	private long keepAliveTime = 0;

	public TaskExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime) {
		this.corePoolSize = corePoolSize;
		this.maximumPoolSize = maximumPoolSize;
		this.keepAliveTime = keepAliveTime;
	}

	public Future<?> submit(Runnable task) {
		// A null task gets null instead of a Future.
		if (task == null) {
			return null;
		}
		if (executor == null || executor.isShutdown() || executor.isTerminated()) {
			TimeUnit unit = TimeUnit.SECONDS;
			BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
			ThreadFactory threadFactory = Executors.defaultThreadFactory();
			RejectedExecutionHandler handler = new ThreadPoolExecutor.DiscardPolicy();
			// With an unbounded queue the pool never grows past corePoolSize; extra tasks wait in
			// the queue.
			executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
		}
		FutureTask<Object> future = new QueuedTask(task);
		executor.execute(future);
		return future;
	}

	public void cancel(Runnable task) {
		if (executor == null) {
			return;
		}
		// The queue holds the QueuedTask that submit made, so it is found by the task it runs.
		for (Runnable queued : executor.getQueue()) {
			// Only tasks still waiting are removed; one already running is not affected.
			if (queued instanceof QueuedTask && ((QueuedTask) queued).task == task) {
				executor.remove(queued);
			}
		}
	}

	private static class QueuedTask extends FutureTask<Object> {
		final Runnable task;

		QueuedTask(Runnable task) {
			super(task, null);
			this.task = task;
		}
	}
}
