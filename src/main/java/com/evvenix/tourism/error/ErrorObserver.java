/*
 * Base RxJava observer that routes every error to onBusinessError as an ApiErrorException, except
 * login-expired errors, which only show a toast.
 */
package com.evvenix.tourism.error;

import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.util.MessageUtils;

import io.reactivex.Observer;

public abstract class ErrorObserver<T> implements Observer<T> {

    @Override
    public void onError(Throwable e ) {
        if( e instanceof ApiErrorException){
            ApiErrorException exception = (ApiErrorException) e;
            // 1001: login state expired
            if( exception.getCode()== 1001){
                MessageUtils.Utils.showTxt(AppContext.getInstance(), "您的登录状态已过期，请重新登录");
            }else
                onBusinessError(exception);
        }else{
            // A raw throwable is wrapped with code 123 so subclasses receive one exception type.
            onBusinessError(new ApiErrorException(e, 123));
        }
    }

    protected abstract void onBusinessError( ApiErrorException exception );

}
