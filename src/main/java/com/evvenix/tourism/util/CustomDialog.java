/*
 * Keeps one inflated layout and builds a new Dialog around it on each show, sized to the full
 * screen width and pinned to the bottom or, after setTop, the top. The setters take effect only if
 * called before show, which reads them while building the window; dismiss closes the last dialog
 * built.
 */
package com.evvenix.tourism.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class CustomDialog {
    private Dialog dialog;
    private Context context;
    private int themeResId;
    private View contentView;

    private int animStyle;

    private boolean top=false;

    private boolean cancelOnTouchOutside=false;
    private int extraFlag = -1;
//把布局文件转为View对象，一般在构造函数里完成
    public CustomDialog(Context ctx, int themeResId, int layoutId) {
        this.themeResId = themeResId;
        context = ctx;
        // Inflated once with no parent; every dialog that show creates reuses this view.
        contentView = View.inflate(ctx, layoutId, null);
    }

    @SuppressLint("NewApi")
	public void show() {
    // A theme id of 0 falls back to the default dialog theme.
    if (themeResId == 0) {
        dialog = new Dialog(context);
    } else {
        dialog = new Dialog(context, themeResId);
    }
    //设置点击Dialog外部是否取消Dialog
    dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
    // requestFeature must run before setContentView, or the window throws.
    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    //把布局view对象设置给Dialog
    if (contentView.getParent() instanceof ViewGroup) {
        ((ViewGroup) contentView.getParent()).removeView(contentView);
    }
    // Detaching the view from an earlier dialog above lets it be shown again, since a view cannot
    // have two parents.
    dialog.setContentView(contentView);
    //调整Dialog的大小，一般来说Dialog默认是包裹内容，计算出一个合适的大小显示才会美观
    Window window = dialog.getWindow();
    Display display = window.getWindowManager().getDefaultDisplay();

    WindowManager.LayoutParams params = window.getAttributes();
    Point point = new Point();
    // Display.getSize needs API 13; older devices use getWidth.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
        display.getSize(point);
        params.width = 1 * point.x;//宽度占满屏幕
    } else {
        params.width = (int) (1 * display.getWidth());
    }
            if (top) {
                params.gravity = Gravity.TOP;
            } else {
                params.gravity = Gravity.BOTTOM;
            }

            // An animation style of 0 keeps the theme's window animations.
            if (animStyle != 0) {
                window.setWindowAnimations(animStyle);
            }

        window.setAttributes(params);
        dialog.show();
    }

    public void setTop() {
        top = true;
    }

    public void setAnimStyle(int animStyle) {
        this.animStyle = animStyle;
    }
//最后返回布局View对象
    public View getContentView() {
        return contentView;
    }
    //关闭dialog
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
        this.cancelOnTouchOutside = cancelOnTouchOutside;
    }
}
