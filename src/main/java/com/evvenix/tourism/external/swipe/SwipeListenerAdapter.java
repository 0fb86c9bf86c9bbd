/*
 * Implements every SwipeLayout.SwipeListener callback as an empty method, so subclasses such as
 * ItemSwipeListener override only the events they need.
 */
package com.evvenix.tourism.external.swipe;

public class SwipeListenerAdapter implements SwipeLayout.SwipeListener {
    @Override public void onStartOpen(SwipeLayout layout) {
    }
    @Override public void onOpen(SwipeLayout layout) {
    }
    @Override public void onStartClose(SwipeLayout layout) {
    }
    @Override public void onClose(SwipeLayout layout) {
    }
    @Override public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
    }
    @Override public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
    }
}
