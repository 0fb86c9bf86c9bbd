package com.evvenix.tourism.listener;

public interface TextCallback {
    /**
     * The page is shown, with this keyword or address; onShown is the same signal without one.
     */
    void onShownWith(String text);

    void onShown();
}
