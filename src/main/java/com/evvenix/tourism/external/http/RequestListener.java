/*
 * Receives request outcomes; requestType is the id the caller passed, echoed back to identify the
 * request.
 */
package com.evvenix.tourism.external.http;

public interface RequestListener {

    /** 请求成功 */
    void onSuccess(Object response, int requestType);
    /** 链接错误 */
    void onConnectError(Object response, int requestType);
    /** 请求失败 */
    void onFailure(Object response, int requestType);


}
