/*
 * Base class for popups that keeps the host context, its resources, the application context and
 * one listener. Subclasses build contentView, and the PopupWindow is supplied afterwards through
 * setPopupWindow.
 */
package com.evvenix.tourism.filter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.PopupWindow;

import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.listener.CategoryListener;
import com.evvenix.tourism.listener.ClassTypeListener;

/**
 * 类描述　弹出popup的基类
 */
public class BasePopup {
    protected PopupWindow popupWindow;
    protected View contentView;
    protected Context hostContext;
    protected AppContext appContext;
    protected Resources resources;
    protected CategoryListener popupData;
    protected ClassTypeListener callback;

    /**
     * Only popupData is set here; callback stays null.
     */
    public BasePopup(AppContext appContext, Context context, CategoryListener popupData) {
        this.hostContext = context;
        this.appContext=appContext;
        this.popupData = popupData;
        // Resources come from the host context, not from appContext.
        resources = context.getResources();
    }

    //pop显示回调
    public BasePopup(AppContext appContext, Context context, ClassTypeListener callback) {
        // Only callback is set here; popupData stays null.
        this.hostContext = context;
        this.appContext=appContext;
        this.callback = callback;
        resources = context.getResources();
    }

    /**
     * Returns null until a subclass assigns contentView.
     */
    public View getContentView() {
        return contentView;
    }

    public void setPopupWindow(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }
}
