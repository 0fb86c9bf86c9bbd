/*
 * One generic envelope serves every endpoint, because the type parameter fixes the class of body.
 * Only body has a setter. Code, detail, sign, timestamp, uuid and version have no setters, so they
 * keep whatever values the object was built with.
 */
package com.evvenix.tourism.bean;

/**
 * Answer envelope of the Retrofit API: code 200 means success, and body holds the data.
 */
public class Result<T> {
    private int code;
    private String detail;
    private String sign;
    private String timestamp;
    private String uuid;
    private String version;
    private T body;

    public int getCode() {
        return code;
    }

    public String getDetail() {
        return detail;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getUuid() {
        return uuid;
    }

    public String getVersion() {
        return version;
    }

    public T getBody() {
        return body;
    }

    public void setBody(T body) {
        this.body = body;
    }
}
