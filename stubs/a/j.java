package a;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import bolts.Continuation;
import bolts.Task;

/**
 * Stand-in for the shortened task library: a task with continuations, handed on to bolts.Task
 * (bolts-tasks 1.4.0).
 */
public class j<T> {

    /** Runs continuations on the main thread. */
    public static final Executor b = Task.UI_THREAD_EXECUTOR;
    /** Runs continuations on the background pool. */
    public static final Executor a_5 = Task.BACKGROUND_EXECUTOR;

    final Task<T> task;

    j(Task<T> task) {
        this.task = task;
    }

    /** Runs the callable on the background pool. */
    public static <T> j<T> a(Callable<T> callable) {
        return new j<>(Task.callInBackground(callable));
    }

    /** Runs the callable on the background pool unless the token is cancelled first. */
    public static <T> j<T> a(Callable<T> callable, d token) {
        return new j<>(Task.callInBackground(callable, tokenOf(token)));
    }

    /** Runs the callable on the given executor. */
    public static <T> j<T> a(Callable<T> callable, Executor executor) {
        return new j<>(Task.call(callable, executor));
    }

    /** A task that completes after the given delay in milliseconds. */
    public static j<Void> a(long delayMillis) {
        return new j<>(Task.delay(delayMillis));
    }

    public boolean e() {
        return task.isFaulted();
    }

    public T f() {
        return task.getResult();
    }

    public Exception g() {
        return task.getError();
    }

    public <R> j<R> a(h<T, R> continuation, d token) {
        return new j<>(task.continueWith(wrap(continuation), tokenOf(token)));
    }

    public <R> j<R> a(h<T, R> continuation, Executor executor) {
        return new j<>(task.continueWith(wrap(continuation), executor));
    }

    public <R> j<R> a(h<T, R> continuation, Executor executor, d token) {
        return new j<>(task.continueWith(wrap(continuation), executor, tokenOf(token)));
    }

    public <R> j<R> b(h<T, j<R>> continuation, Executor executor, d token) {
        return new j<>(task.continueWithTask(wrapTask(continuation), executor, tokenOf(token)));
    }

    private static bolts.CancellationToken tokenOf(d token) {
        return token == null ? null : token.token;
    }

    private static <T, R> Continuation<T, R> wrap(final h<T, R> continuation) {
        return new Continuation<T, R>() {
            @Override
            public R then(Task<T> t) throws Exception {
                return continuation.a(new j<>(t));
            }
        };
    }

    private static <T, R> Continuation<T, Task<R>> wrapTask(final h<T, j<R>> continuation) {
        return new Continuation<T, Task<R>>() {
            @Override
            public Task<R> then(Task<T> t) throws Exception {
                j<R> next = continuation.a(new j<>(t));
                return next == null ? Task.<R>forResult(null) : next.task;
            }
        };
    }
}
