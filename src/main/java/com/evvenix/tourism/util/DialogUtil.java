/*
 * Lazily creates a dialog with a custom layout on a transparent window that outside touches do not
 * close; an existing dialog is returned unchanged.
 */
package com.evvenix.tourism.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.evvenix.tourism.R;

public class DialogUtil {


    /**
     * 获取对话框，为空时创建进度对话框
     *
     * @param dialog  对话框
     * @param context 上下文
     */

    public static Dialog getOrCreateProgressDialog(Dialog dialog, Context context){
        // Reuse happens only if the caller stores the returned dialog and passes it back next
        // time.
        if (dialog == null){
            // 初始化进度对话框，使用自定义布局
            dialog = new Dialog(context);
            dialog.setContentView(R.layout.dialog_quest_warm);
            // 透明背景
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setCanceledOnTouchOutside(false);
        }
        return dialog;
    }

}
