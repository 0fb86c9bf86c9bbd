/*
 * Callback with no arguments and no result, invoked through run.
 */
package com.evvenix.tourism.base.base.listener;

public interface Action {
    void run();
}
