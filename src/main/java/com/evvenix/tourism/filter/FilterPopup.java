/*
 * Shows one of five filter panels as a full-size drop-down PopupWindow below an anchor view. An
 * int code in createView picks the panel class, which receives either the category callback or the
 * class-type callback. Both callbacks are read when show runs, so the setters must be called
 * before it. A shared instance is available through getInstance, and the context from the last
 * show call is kept in a static field for building the panel.
 */
package com.evvenix.tourism.filter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.R;
import com.evvenix.tourism.listener.CategoryListener;
import com.evvenix.tourism.listener.ClassTypeListener;

public class FilterPopup {
    private AppContext app;
    private CategoryListener callback;
    private ClassTypeListener dismissCallback;
    private PopupWindow popupWindow;
    private View contentView;
    private static Context popupContext;
    private BasePopup currentView = null;
    private static FilterPopup instance = null;

    public FilterPopup(AppContext app) {
        this.app = app;
    }

    /**
     * Lazy creation with a double check under the class lock. The first caller's app is kept, and
     * the argument from later calls is ignored.
     */
    public static FilterPopup getInstance(AppContext app) {
        if (instance == null) {
            synchronized (FilterPopup.class) {
                if (instance == null) {
                    instance = new FilterPopup(app);
                }
            }
        }
        return instance;
    }

    public void setDismissCallback(ClassTypeListener dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    public void setCallback(CategoryListener callback) {
        this.callback = callback;
    }

    public void show(Context context, View anchorView, int contentType) {
        popupContext = context;
        contentView = createView(contentType);
        // -1 for width and height is MATCH_PARENT. The panel is given the window so it can dismiss
        // it after a choice.
        popupWindow = new PopupWindow(contentView, -1, -1);
        currentView.setPopupWindow(popupWindow);
        popupWindow.setFocusable(true);
        // ARGB colour with alpha 0xb0, a partly opaque black behind the panel.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.Popup_Animation_Alpha);
        popupWindow.update();
        popupWindow.showAsDropDown(anchorView, 0, 1);
        // Any touch reaching the content view closes the window. Returning false leaves the event
        // unconsumed, so the touch is not swallowed here.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
        // The dismiss listener is attached only when the class-type callback also implements
        // PopupWindow.OnDismissListener.
        if (dismissCallback instanceof PopupWindow.OnDismissListener) {
            popupWindow.setOnDismissListener((PopupWindow.OnDismissListener) dismissCallback);
        }
    }

    private View createView(int viewType) {
        // Types 2 to 5 share dismissCallback. A code outside 1 to 5 assigns nothing, so the view
        // built by the previous call is returned; if there is none, currentView is null and
        // getContentView throws.
        switch (viewType) {
            case 1:
                // Type 1 gets the category callback given to setCallback.
                currentView = new GridCategoryFilter(app, popupContext, callback);
                break;
            case 2:
                currentView = new ShopFilterView(app, popupContext, dismissCallback);
                break;
            case 3:
                currentView = new DoubleListFilter(app, popupContext, dismissCallback);
                break;
            case 4:
                currentView = new EventFilterView(app, popupContext, dismissCallback);
                break;
            case 5:
                currentView = new CategoryFilterPanel(app, popupContext, dismissCallback);
                break;
        }
        return currentView.getContentView();
    }
}
