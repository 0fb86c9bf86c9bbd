/*
 * Final callback for HttpClient requests: it receives the parsed bean and routes each outcome to a
 * RequestListener, tagged with the caller's requestId so one listener can serve several requests.
 * Parsing comes from JsonCallback, status changes go to a StatusListener, and the Action runs in
 * onAfter. Every collaborator call is skipped when its reference is null.
 */
package com.evvenix.tourism.external.http;

import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSONException;
import com.evvenix.tourism.base.base.listener.Action;
import com.evvenix.tourism.base.base.listener.StatusListener;
import com.evvenix.tourism.util.LoggerSingleton;

import java.net.ConnectException;

import okhttp3.Call;
import okhttp3.Response;

/** 统一处理网络请求的结果，并分发给各个回调 */
public class RequestCallback<T> extends JsonCallback<T> {


    private Action baseCallback;
    private StatusListener uiCallback;
    private RequestListener listener;

    /**
     * Passed back unchanged as requestType in every RequestListener call.
     */
    private int requestId;//type


    public RequestCallback(Class<T> beanClass, Action baseCallback, StatusListener uiCallback, RequestListener listener, int requestId) {
        super(beanClass);
        this.baseCallback = baseCallback;
        this.uiCallback = uiCallback;
        this.listener = listener;
        this.requestId = requestId;
    }

    @Override
    public void onSuccess(Object response, Call call, Response rawResponse) {
        // A null result, for example from an empty or non-bracketed body, is reported as a failure
        // with a null response rather than as a success.
        if (response != null) {

            if ( listener != null) {
                listener.onSuccess(response, requestId);
            }
        } else {
            //如果结果为null
            if ( listener != null) {
                listener.onFailure(response, requestId);
            }

        }
    }

    @Override
    public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
        LoggerSingleton.getInstance().error("e-异常错误--{"+e);
        // For a cancellation, onError calls neither the listener nor the status callback.
        if (isCanceled(e)) {
            //请求被取消时不做处理
            return;
        } else if (e instanceof JSONException) {
            //如果实体类转换异常
            if ( listener != null) {
                listener.onFailure(response, requestId);
            }
            if (uiCallback != null) {
                uiCallback.onFinish();
            }
        } else if (e instanceof ConnectException) {
            //如果链接服务器异常
            if (uiCallback != null) {
                // A connection failure calls onStart on the status callback, then onConnectError
                // instead of onFailure.
                uiCallback.onStart();
            }
            if ( listener != null) {
                listener.onConnectError(response, requestId);
            }
        } else {
            //其他异常，把错误信息交给界面回调
            if (uiCallback != null) {
                uiCallback.onError(e != null ? e.getMessage() : null);
            }
            if ( listener != null) {
                listener.onFailure(response, requestId);
            }
        }
    }

    @Override
    public void onAfter(@Nullable Object result, @Nullable Exception e) {
        super.onAfter(result, e);
        if (baseCallback != null) {
            baseCallback.run();
        }
    }
}
