/*
 * Callback that receives one untyped Object value through accept.
 */
package com.evvenix.tourism.base.base.listener;

public interface Consumer {

    void accept(Object t);
}
