/*
 * Checked exception carrying an integer error code and a separate user-facing message.
 */
package com.evvenix.tourism.error;

public class ApiErrorException extends Exception {

    private int code;
    private String errorMessage;

    public ApiErrorException(Throwable e, int code){
        super(e);
        this.code = code;
    }

    /**
     * errorMessage stays null until this is called.
     */
    public void setErrorMessage( String msg ){
        errorMessage = msg;
    }

    public String getErrorMessage(){
        return errorMessage;
    }

    public int getCode() {
        return code;
    }
}
