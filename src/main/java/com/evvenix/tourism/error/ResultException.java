/*
 * Runtime exception carrying a result code and error message for ExceptionConverter to copy.
 */
package com.evvenix.tourism.error;

public class ResultException extends RuntimeException {

    private String errorMessage;
    private int code;

    /**
     * No message is passed to the superclass, so getMessage returns null; read the text through
     * getErrorMessage.
     */
    public ResultException(int code, String message){
        this.code = code;
        errorMessage = message;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

}
