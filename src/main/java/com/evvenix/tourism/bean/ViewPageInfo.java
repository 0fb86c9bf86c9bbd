/*
 * All four fields are public and final, so an adapter reads them directly and they cannot be
 * reassigned. args is kept as the same Bundle reference, so its contents can still change.
 */
package com.evvenix.tourism.bean;

import android.os.Bundle;

/**
 * Page of a TabFragmentAdapter: tab title, tag, fragment class and its arguments.
 */
public class ViewPageInfo {
    public final String title;
    public final String tag;
    public final Class<?> clss;
    public final Bundle args;

    public ViewPageInfo(String title, String tag, Class<?> clss, Bundle args) {
        this.title = title;
        this.tag = tag;
        this.clss = clss;
        this.args = args;
    }
}
