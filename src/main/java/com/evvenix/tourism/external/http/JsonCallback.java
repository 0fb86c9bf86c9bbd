/*
 * Json callback bound to one bean class: it reads the whole response body as a string, logs it,
 * and parses it into that class through the inherited parseObject.
 */
package com.evvenix.tourism.external.http;

import android.text.TextUtils;

import com.evvenix.tourism.util.LoggerSingleton;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/** 把Json格式的响应解析成指定类型的回调 */
public abstract class JsonCallback<T> extends BaseJsonCallback {

    private Class<T> clazz;

    public JsonCallback(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        String  jsonStr = response.body().string();

        LoggerSingleton.getInstance().debug("成功-Response---["+jsonStr+"]---------");

        // An empty body yields null, and so does a body that fails the bracket check inside
        // parseObject.
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        return parseObject(jsonStr, clazz);
    }

    @Override
    public void parseNetworkFail(Call call, IOException e) {
        super.parseNetworkFail(call, e);
        LoggerSingleton.getInstance().error("请求链接错误--"+e);
    }
}
