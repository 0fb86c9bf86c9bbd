/*
 * Inflates an item layout once and then reuses it. When no recycled view is passed, get inflates a
 * new holder and stores it in the view's tag; otherwise get reads the holder back from that tag.
 * getView looks up child views by id with findViewById on the first request only, then caches them
 * in a SparseArray keyed by id, so later lookups skip the view-tree search.
 */
package com.evvenix.tourism.base.base.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewHolder {
    private View convertView;
    private int position;
    private final SparseArray<View> views;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.position = position;
        this.views = new SparseArray<>();
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // Storing the holder in the tag is what lets get recover it later from a recycled
        // convertView.
        convertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            synchronized (ViewHolder.class) {
                if (convertView == null) {
                    return new ViewHolder(context, parent, layoutId, position);
                }
            }
        }
        // A non-null convertView must have been inflated by this class, because its tag is cast to
        // ViewHolder.
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return convertView;
    }

    public <T extends View> T getView(int id) {
        return getView(id, null);
    }

    public <T extends View> T getView(int id, ViewGroup.LayoutParams layoutParams) {
        View itemView = views.get(id);
        if (itemView == null) {
            itemView = convertView.findViewById(id);
            // Layout params are applied only on a cache miss; a later call with different params
            // returns the cached view unchanged.
            if (layoutParams != null) {
                itemView.setLayoutParams(layoutParams);
            }
            views.put(id, itemView);
        }
        @SuppressWarnings("unchecked")
        T typedItemView = (T) itemView;
        return typedItemView;
    }
}
