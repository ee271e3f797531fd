/*
 * Single callback that takes the exception itself; implementations choose how to report it.
 */
package org.cybelix.error;

/**
 * Receives the errors of asynchronous work, e.g. a failed task, so the page can report them.
 */
public interface ErrorHandler {

    void handleError(Exception error);
}
