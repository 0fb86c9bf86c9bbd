/*
 * Declares a single callback that receives an integer result.
 */
package com.evvenix.tourism.activity;

interface ResultCallback {
    void onResult(int result);
}
