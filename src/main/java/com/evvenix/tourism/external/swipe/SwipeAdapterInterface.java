/*
 * Marker interface that SwipeConstants requires its adapter to implement.
 */
package com.evvenix.tourism.external.swipe;

public interface SwipeAdapterInterface {
}
