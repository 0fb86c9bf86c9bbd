/*
 * Callback that receives progress as a long count during an operation.
 */
package org.melsatia;

public interface ProgressListener {
    void onProgress(long progress);
}
