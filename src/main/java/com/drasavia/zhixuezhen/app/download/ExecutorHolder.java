/*
 * Lazily creates two separate process-wide TaskExecutor instances, each with 3 core threads, 3
 * maximum threads and a 5-second keep-alive, using double-checked locking with its own lock per
 * pool.
 */
package com.drasavia.zhixuezhen.app.download;

@Deprecated
public class ExecutorHolder {

	private static Object poolLock = new Object();
	private static TaskExecutor pool;
	public static TaskExecutor getPool() {
		if (pool == null) {
			synchronized (poolLock) {
				if (pool == null) {
					pool = new TaskExecutor(3, 3, 5);
				}
			}
		}
		return pool;
	}

	private static Object secondaryPoolLock = new Object();
	private static TaskExecutor secondaryPool;
	public static TaskExecutor getSecondaryPool() {
		if (secondaryPool == null) {
			synchronized (secondaryPoolLock) {
				if (secondaryPool == null) {
					secondaryPool = new TaskExecutor(3, 3, 5);
				}
			}
		}
		return secondaryPool;
	}
}
