/*
 * Receives a message bean together with its list position.
 */
package com.evvenix.tourism.listener;

import com.evvenix.tourism.bean.MessageBean;

public interface MessageListener {
    void onMessage(MessageBean bean, int position);
}
