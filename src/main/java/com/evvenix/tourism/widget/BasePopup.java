/*
 * Holds a PopupWindow tied to an anchor view, plus the WindowManager that subclasses use to read
 * the display size. The constructor makes the window focusable with an empty BitmapDrawable
 * background. setContentView installs the view, and configurePopup must run before showing to size
 * the window to its content and let outside touches reach it.
 */
package com.evvenix.tourism.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

@SuppressLint("NewApi")
public class BasePopup {

    protected final View anchorView;

    protected final PopupWindow popupWindow;

    protected final WindowManager windowManager;

    private View contentView;

    private Drawable background = null;


    public BasePopup(View anchor) {
        anchorView = anchor;
        popupWindow = new PopupWindow(anchorView.getContext());
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        windowManager = (WindowManager) anchor.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
    }

    protected void configurePopup() {
        // Called from ActionPopup.show on every show, before measuring and placing the content.
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
    }

    public void setContentView(View root) {
        contentView = root;
        popupWindow.setContentView(root);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
