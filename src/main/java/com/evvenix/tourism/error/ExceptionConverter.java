/*
 * Translates throwables from the network layer into ApiErrorException values with a code and a
 * Chinese message, checking the cases in a fixed order and falling back to a generic unknown-error
 * result.
 */
package com.evvenix.tourism.error;

import android.util.Log;

import com.evvenix.tourism.R;
import com.evvenix.tourism.util.AppUtils;
import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import org.json.JSONException;

import retrofit2.HttpException;

public class ExceptionConverter {

    /**
     * Maps any throwable to a coded ApiErrorException: 1003 for HTTP errors, 1004 for parsing
     * errors, 1002 for connectivity errors and 1000 for anything else. A ResultException keeps its
     * own code and message.
     */
    public static ApiErrorException convert(Throwable throwable) {
        if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            ApiErrorException exception = new ApiErrorException(throwable, 1003);
            httpException.code();
            // Logs the HTTP status and message, though callers receive only the generic network
            // error text.
            Log.e("code  ", httpException.code() + "  " + httpException.getMessage());
            exception.setErrorMessage("网络错误");
            return exception;
        } else if (throwable instanceof ResultException) {
            ResultException resultException = (ResultException) throwable;
            ApiErrorException exception = new ApiErrorException(resultException, resultException.getCode());
            exception.setErrorMessage(resultException.getErrorMessage());
            return exception;
        } else if (throwable instanceof JsonParseException
                || throwable instanceof JSONException
                || throwable instanceof ParseException) {
            ApiErrorException exception = new ApiErrorException(throwable, 1004);
            exception.setErrorMessage("解析错误");
            return exception;
        } else if (throwable instanceof ConnectException
                || throwable instanceof UnknownHostException
                || throwable instanceof SocketTimeoutException) {
            ApiErrorException exception = new ApiErrorException(throwable, 1002);
            exception.setErrorMessage(AppUtils.getStringRes(R.string.net_error_tip));
            return exception;
        } else {
            // Any other throwable, such as a NullPointerException, gets code 1000.
            ApiErrorException exception = new ApiErrorException(throwable, 1000);
            exception.setErrorMessage("未知错误");
            return exception;
        }
    }

}
