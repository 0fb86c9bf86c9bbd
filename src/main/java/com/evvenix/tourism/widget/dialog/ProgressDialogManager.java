/*
 * Keeps at most one LoadingDialog open for an activity. Showing a dialog first asks for the
 * current one to be dismissed. Both the dismissal and the creation run through runOnUiThread, so
 * the dialog field is only touched on the UI thread. Calls from one thread are run in order, so
 * the old dialog goes before the new one is built.
 */
package com.evvenix.tourism.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.evvenix.tourism.R;

/**
 * 进度条对话框管理者
 */

public class ProgressDialogManager {

    private AlertDialog dialog;
    private Activity activity;

    public ProgressDialogManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * 显示text信息
     *
     * @param sText
     */
    public void showMessage(String sText) {
        // Default options: the dialog can be cancelled, has no cancel listener and shows the
        // spinner.
        showMessageWithOptions(sText, true, null, true);
    }

    /**
     * 显示text信息
     *
     * @param sText
     * @param cancelAble
     * @param cancelListener
     * @param showProgress
     */
    public void showMessageWithOptions(String sText, final boolean cancelAble, final DialogInterface.OnCancelListener cancelListener, final boolean showProgress) {
        dismissDialog();
        activity.runOnUiThread(() -> {
            // Nothing is shown for a finishing activity, whose window can no longer host a dialog.
            if (activity != null && !activity.isFinishing()) {
                dialog = new LoadingDialog(activity, R.style.alert_dialog);
                dialog.setMessage(sText);
                ((LoadingDialog) dialog).setShowProgress(showProgress);
                // 判断是否在loading中显示取消
                dialog.setCancelable(cancelAble);
                // 增加监听器
                dialog.setOnCancelListener(cancelListener);
                dialog.show();
                // Set after show(). A touch outside never closes the dialog, but if cancelAble is
                // true the back key still cancels it and calls cancelListener.
                dialog.setCanceledOnTouchOutside(false);
            }
        });


    }

    /**
     * 取消对话框
     */
    public void dismissDialog() {
        activity.runOnUiThread(() -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                // Clearing the field makes a later dismiss call do nothing until a new dialog is
                // shown.
                dialog = null;
            }
        });
    }
}
