package a;

/**
 * Stand-in for the shortened task library: a continuation run when a {@link j} finishes.
 * Hands on to bolts-tasks (bolts.Continuation) through {@link j}.
 */
public interface h<T, R> {

    R a(j<T> task) throws Exception;
}
