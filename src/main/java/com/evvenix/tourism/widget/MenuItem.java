/*
 * Holder for one menu row's title, icon and click listener, read by ActionPopup.populateItems when
 * the popup is shown; a null title, icon or listener leaves that part of the row unset.
 */
package com.evvenix.tourism.widget;

import android.graphics.drawable.Drawable;
import android.view.View;

public class MenuItem {

    private String title;
    private Drawable icon;
    private View.OnClickListener listener;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle(){
        return title;
    }

    public Drawable getIcon(){
        return icon;
    }

    public void setListener(View.OnClickListener isDown){
        listener = isDown;
    }

    public View.OnClickListener getListener(){
        return listener;
    }

}
