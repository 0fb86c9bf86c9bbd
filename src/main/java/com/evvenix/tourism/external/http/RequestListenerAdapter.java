/*
 * Empty implementations of all three RequestListener methods, so a subclass overrides only the
 * outcomes it needs.
 */
package com.evvenix.tourism.external.http;

public abstract class RequestListenerAdapter implements RequestListener {
    @Override
    public void onSuccess(Object response, int requestType) {

    }

    @Override
    public void onConnectError(Object response, int requestType) {

    }

    @Override
    public void onFailure(Object response, int requestType) {

    }
}
