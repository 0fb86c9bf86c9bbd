/*
 * Receives a single selection identified by an integer id.
 */
package com.evvenix.tourism.listener;

public interface IndexCallback {
    void onIndexSelected(int id);
}
