/*
 * ErrorObserver that shows a progress dialog while subscribed when asked to, and dismisses it on
 * completion or error. On business errors it shows the exception's message as a toast.
 */
package com.evvenix.tourism.error;

import android.app.Dialog;
import android.content.Context;

import com.evvenix.tourism.util.DialogUtil;
import com.evvenix.tourism.util.MessageUtils;

import io.reactivex.disposables.Disposable;

public abstract class LoadingObserver<T> extends ErrorObserver<T> {

    private Context context;
    private Dialog dialog;
    private boolean showLoading;

    public LoadingObserver(Context context){
        // The dialog field is still null here, so the helper receives no existing dialog.
        dialog = DialogUtil.getOrCreateProgressDialog(dialog, context);
        this.context = context;

    }

    /**
     * With the one-argument constructor showLoading stays false and the dialog is never shown,
     * though every dismiss call still runs.
     */
    public LoadingObserver(Context context, boolean isLoading) {
        dialog = DialogUtil.getOrCreateProgressDialog(dialog, context);
        this.context = context;
        showLoading = isLoading;
    }

    @Override
    public void onNext(T o) {

    }

    @Override
    public void onSubscribe(Disposable d) {
        if( showLoading) {
            dialog.show();
        }
    }

    /**
     * A code-1001 error never reaches onBusinessError, so the dialog is dismissed here for every
     * error.
     */
    @Override
    public void onError(Throwable e) {
        // For errors other than 1001, dismiss runs again in onBusinessError, so it is called
        // twice.
        dialog.dismiss();
        super.onError(e);
    }

    @Override
    protected void onBusinessError(ApiErrorException exception ) {
        dialog.dismiss();
        MessageUtils.Utils.showTxt(context, exception.getErrorMessage());
    }

    @Override
    public void onComplete() {
        dialog.dismiss();
    }
}
