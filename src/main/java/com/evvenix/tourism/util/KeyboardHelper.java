/*
 * Hides the soft keyboard through one InputMethodManager held by a lazily created singleton.
 */
package com.evvenix.tourism.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

// 收软件盘的帮助类
public class KeyboardHelper {

    private static Context appContext;
    private static KeyboardHelper instance;
    private InputMethodManager inputMethodManager;

    private KeyboardHelper() {
        inputMethodManager = ((InputMethodManager) appContext
                .getSystemService(Context.INPUT_METHOD_SERVICE));
    }

    /**
     * Each call overwrites appContext, but the manager is fetched only when the instance is first
     * built, so later contexts do not change it.
     */
    public static KeyboardHelper getInstance(Context context) {
        appContext = context;
        if (instance == null) {
            instance = new KeyboardHelper();
        }

        return instance;

    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftKeyboard(View iptEdit) {
        // The window token comes from the given view, so that view must be attached to a window
        // for the keyboard to close.
        if (inputMethodManager != null && iptEdit != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    iptEdit.getWindowToken(), 0);
        }
    }
}
