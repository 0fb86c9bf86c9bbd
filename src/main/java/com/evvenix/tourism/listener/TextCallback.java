package com.evvenix.tourism.listener;

public interface TextCallback {
    /**
     * Reports the new text each time it changes; onCancel2 is the matching cancel signal.
     */
    void onTextChanged2(String text);

    void onCancel2();
}
