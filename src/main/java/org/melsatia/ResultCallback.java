/*
 * Generic result callback covering success with data, completion, error, and a progress listener
 * hook.
 */
package org.melsatia;

public interface ResultCallback<T> {
    void onSuccess(final T data);

    void onComplete();

    void onError(final Throwable e);

    void setProgressListener(ProgressListener progressListener);
}
