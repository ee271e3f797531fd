/*
 * One generic method that maps a clicked item of type T to a result R.
 */
package org.cybelix;

/**
 * Click handler that receives the clicked item and may return a result.
 *
 * @param <T> type of the clicked item
 * @param <R> type of the result, usually Void
 */
public interface ClickCallback<T, R> {

    R onClick(T item);
}
