/*
 * Assembles a JSON request. The constructor fills params with timestamp, uuid and app version, and
 * callers put their fields into data. attachData nests data under the "body" key, and
 * toRequestBody serialises params with Gson as UTF-8 JSON. attachData must be called before
 * toRequestBody, or the body key is absent.
 */
package com.evvenix.tourism.http;

import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.util.AppUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 功能简介：请求参数
 *
 */

public class RequestParams {
    public Map<String, Object> params;
    public Map<String, Object> data = new HashMap<String, Object>();
    public MediaType mediaType;

    public RequestParams() {
        super();
        params = buildCommonParams();
        mediaType = MediaType.parse("application/json; charset=utf-8");
    }

    /**
     * 封装消息体
     */
    public void attachData() {
        // The map itself is stored, not a copy, so entries added to data after this call still
        // appear in the serialised JSON.
        params.put("body", data);
    }

    public RequestBody toRequestBody() {
        return RequestBody.create(mediaType, new Gson().toJson(params));
    }

    /**
     * 构建通用参数
     *
     * @return 通用参数map对象
     */
    private Map<String, Object> buildCommonParams() {
        String timestamp = AppUtils.currentTimestamp();
        String uuid = AppUtils.generateUuid();
        String version = AppUtils.getAppVersionName(AppContext.getInstance());
        Map<String,Object> m = new HashMap<>();
        m.put("timestamp", timestamp);
        m.put("uuid", uuid);
        m.put("version",version);
        return m;
    }

}
