/*
 * Callback with three notifications: start, error with message, finish.
 */
package com.evvenix.tourism.base.base.listener;

public interface StatusListener {
    void onStart();

    void onError(String error);

    void onFinish();

}
