/*
 * Holds the status of a call that returns no data: an integer result code and a message text. Each
 * has a plain getter and setter, with no checks.
 */
package com.evvenix.tourism.bean;

/**
 * Plain result answer: code 1 means success.
 */
public class RequestResultBean extends BaseBean {
    private static final long serialVersionUID = 334708926496164712L;

    private int resultCode;
    private String resultMsg;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }
}
