/*
 * Compared with RequestResultBean, this also carries resultObj and deviceUrlDto. resultObj is a
 * string that the caller must parse into the expected type. Every field is a plain getter and
 * setter pair, with no validation of codes or text.
 */
package com.evvenix.tourism.bean;

/**
 * Result envelope: code 1 means success; the payload is JSON text.
 */
public class ResultRoot extends BaseBean {
    private static final long serialVersionUID = 42293935085673207L;

    private int resultCode;
    private String resultMsg;
    private String resultObj;
    private String deviceUrlDto;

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

    public String getResultObj() {
        return resultObj;
    }

    public void setResultObj(String resultObj) {
        this.resultObj = resultObj;
    }

    public String getDeviceUrlDto() {
        return deviceUrlDto;
    }

    public void setDeviceUrlDto(String deviceUrlDto) {
        this.deviceUrlDto = deviceUrlDto;
    }
}
