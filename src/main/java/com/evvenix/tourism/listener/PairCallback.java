/*
 * Receives a selection given as a start id and an end id.
 */
package com.evvenix.tourism.listener;

public interface PairCallback {
    void onPairSelected(int startId, int endId);
}
