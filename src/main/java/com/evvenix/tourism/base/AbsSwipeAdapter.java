/*
 * Gives swipe-list adapters a shared base holding an inflater, resources, the app object and the
 * context, all captured in the constructor, plus a logger created on first use. Every adapter
 * method returns an empty default: zero items, no item, no view and layout id 0.
 */
package com.evvenix.tourism.base;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.util.CommonLogger;
import com.evvenix.tourism.util.LoggerSingleton;
import com.evvenix.tourism.external.swipe.BaseSwipeAdapter;

public class AbsSwipeAdapter extends BaseSwipeAdapter {

    protected LayoutInflater mInflater = null;
    protected Resources mResources;
    private CommonLogger log;
    protected AppContext app;
    protected Context context;

    public AbsSwipeAdapter(Context context) {
        // The one-argument form leaves app null, so code using an adapter built this way must not
        // read app.
        this(context, null);
    }

    public AbsSwipeAdapter(Context context, AppContext app) {
        super();
        this.app = app;
        this.context = context;
        mInflater = LayoutInflater.from(context);
        mResources = context.getResources();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return 0;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        return null;
    }

    @Override
    public void fillValues(int position, View convertView) {
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * The logger singleton is fetched on the first call only and then reused.
     */
    protected void printl(String s) {
        if (log == null) {
            log = LoggerSingleton.getInstance();
        }
        log.info(s);
    }
}
