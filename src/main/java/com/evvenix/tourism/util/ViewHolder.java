/*
 * Caches a row's inflated view and its children for list adapters. get inflates a new layout and
 * tags it with a fresh holder when no recycled view is given, or else returns the holder stored in
 * that view's tag. The lookup methods find each child by id once and keep it in a SparseArray for
 * later binds.
 */
package com.evvenix.tourism.util;

import android.content.Context;
import android.graphics.Paint;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 描述：通用列表ViewHolder，缓存item中的控件
 *
 */
public class ViewHolder {

    private final SparseArray<View> views;

    private View convertView;

    private int position;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.position = position;
        this.views = new SparseArray<View>();
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }


    /**
     * A non-null convertView must come from this class, since its tag is cast to ViewHolder.
     * position is recorded only at creation, so a reused holder keeps its first position.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent,
                                 int layoutId, int position) {

        if (convertView == null) {
            synchronized (ViewHolder.class) {
                if (convertView == null) {
                    return new ViewHolder(context, parent, layoutId, position);
                }
            }
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();

        return holder;
    }

    public View getConvertView() {
        return convertView;
    }

    /**
     * 通过viewId获取控件
     *
     * @param viewId
     * @return
     */
    public <T extends View> T getView(int viewId) {
        return getViewWithParams(viewId, null);
    }

    /**
     * params are applied only on the first lookup of an id in this holder; later calls return the
     * cached view and ignore params.
     */
    public <T extends View> T getViewWithParams(int viewId, ViewGroup.LayoutParams params) {
        // 通过视图的ID去缓存列表中找，找到直接返回绑定视图
        View view = views.get(viewId);
        // 若返回值为空，再去取item布局中的视图，绑定视图ID
        if (null == view) {
            view = convertView.findViewById(viewId);
            // 设置布局参数
            if (params != null) {
                view.setLayoutParams(params);
            }
            // 绑定视图
            views.put(viewId, view);
        }
        // 返回绑定视图
        return (T) view;
    }


    /**
     * 给TextView设置删除线
     *
     * @param viewId
     * @param enabled
     * @return
     */
    public <T extends View> T getViewStrikeThrough(int viewId, boolean enabled) {
        // 通过视图的ID去缓存列表中找，找到直接返回绑定视图
        View view = views.get(viewId);
        // 若返回值为空，再去取item布局中的视图，绑定视图ID
        if (null == view) {
            view = convertView.findViewById(viewId);
            // 绑定视图
            views.put(viewId, view);
        }
        // The strike state, unlike the lookup, is set on every call. false clears only the
        // strike-through bit and keeps the other paint flags, and a view that is not a TextView is
        // returned untouched.
        if (view instanceof TextView) {
            if (enabled) {
                AppTools.tools.setTxtThru((TextView) view);
            } else {
                TextView textView = (TextView) view;
                textView.setPaintFlags(textView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }
        // 返回绑定视图
        return (T) view;
    }

}
