/*
 * Supplies the resource id of the SwipeLayout in the row at a position.
 */
package com.evvenix.tourism.external.swipe;

public interface SwipeResourceIdProvider {
    int getSwipeLayoutResourceId(int position);
}
