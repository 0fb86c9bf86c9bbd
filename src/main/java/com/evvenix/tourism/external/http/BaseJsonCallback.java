/*
 * Base callback that turns a response string into a bean with fastjson, guarded by a cheap bracket
 * check. It also tells request cancellation apart from real failures by looking at the exception
 * message. Subclasses call parseObject, which runs isValidJson first and returns null instead of
 * parsing when that check fails.
 */
package com.evvenix.tourism.external.http;

import com.alibaba.fastjson.JSONObject;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.LoggerSingleton;
import com.lzy.okhttputils.callback.AbsCallback;
import com.lzy.okhttputils.request.BaseRequest;

public abstract class BaseJsonCallback<T> extends AbsCallback<T> {
    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
    }

    /** 判断异常是否由请求取消引起 */
    public boolean isCanceled(Exception e) {
        if (e == null) return false;
        String message = e.getMessage();
        if (CommonUtils.mUtils.isEmptys(message)) return false;
        // Matching ignores case, so "canceled" also counts; a null exception, or one with an empty
        // message, is never treated as a cancel.
        if (message.equalsIgnoreCase("Canceled") || message.equalsIgnoreCase("Socket closed")) {
            return true;
        }
        return false;
    }

    public <T> T parseObject(String response, Class<T> cls) {
        if (isValidJson(response)) {
            return JSONObject.parseObject(response, cls);
        }
       return null;
    }


    /** 判断json字符串是否有效 */
    public boolean isValidJson(String jsonString) {
        if (!CommonUtils.mUtils.isEmptys(jsonString)) {
            LoggerSingleton.getInstance().debug("star--" + jsonString.substring(0, 1)
                    + "--end--" + jsonString.substring(jsonString.length() - 1, jsonString.length()));
            // Only the first and last characters are compared, with no trimming: "[1,2]" passes,
            // but " {}" and "{\"a\":1" fail, and "{x]" passes here yet can still make fastjson
            // throw.
            if ((jsonString.substring(0, 1).equals("{") || jsonString.substring(0, 1).equals("["))
                    &&
                    (jsonString.substring(jsonString.length() - 1, jsonString.length()).equals("}")
                            ||
                            jsonString.substring(jsonString.length() - 1, jsonString.length()).equals("]")
                    )) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }


}
