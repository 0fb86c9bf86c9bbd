/*
 * Keeps the six envelope values as private fields behind setters only; no getter exists, so
 * neither subclasses such as LeYouListBean nor other code can read them back through this class.
 */
package com.evvenix.tourism.bean;

/**
 * Base of the Retrofit answer bodies; HttpMethods copies the envelope's fields onto the body.
 */
public class HttpBean {
    /**
     * An unset code holds 0; nothing here compares it to any success value.
     */
    private int code;
    private String detail;
    private String sign;
    private String timestamp;
    private String uuid;
    private String version;

    public void setCode(int code) {
        this.code = code;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
