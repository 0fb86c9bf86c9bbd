/*
 * Holds a result code and message as plain fields with matching accessors.
 */
package com.evvenix.tourism.bean;

/**
 * Plain result answer: code 1 means success.
 */
public class GetResult extends BaseBean {
    private static final long serialVersionUID = 673966543002158592L;

    /**
     * Reads 0 when never set, which is not the success code, so an answer that lacks it reads as a
     * failure.
     */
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
