/*
 * Lazily builds one shared CommonLogger using double-checked locking on a volatile field, and
 * resets its tag on every call.
 */
package com.evvenix.tourism.util;

/**
 * Lazily creates a single shared Logger instance
 */
public class LoggerSingleton {

    private static volatile CommonLogger instance = null;

    public static CommonLogger getInstance() {
        if (instance == null) {
            synchronized (LoggerSingleton.class) {
                if (instance == null) {
                    instance = new CommonLogger();
                }
            }
        }

        instance.setTag("Util-library");
        return instance;
    }
}
