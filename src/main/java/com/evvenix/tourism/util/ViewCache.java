/*
 * Caches child views per parent in a SparseArray stored as the parent's tag and keyed by id, so
 * repeated lookups skip findViewById. The parent's tag must be unset or already be this array, or
 * the cast fails.
 */
package com.evvenix.tourism.util;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

public class ViewCache {

    public static <T extends View> T getView(View parentView,int resId){
        SparseArray<View> mHoder = (SparseArray<View>) parentView.getTag();
        if(mHoder == null){
            mHoder = new SparseArray<View>();
            parentView.setTag(mHoder);
        }

        View childView = mHoder.get(resId);
        if(childView == null){
            // A null result is cached too, so a missing id is searched again on every call.
            childView = parentView.findViewById(resId);
            mHoder.put(resId, childView);
        }
        return (T) childView;
    }

    /**
     * 在找到view后，给view设置布局参数，并且设置其父控件的viewHolder，方便回收
     */
    public static <T extends View> T getViewWithParams(View parentView, int resId, ViewGroup.LayoutParams layoutParams){
        //为每个跟布局View设置一个缓存View层级的holder
        SparseArray<View> mHoder = (SparseArray<View>) parentView.getTag();
        if(mHoder == null){
            mHoder = new SparseArray<View>();
            parentView.setTag(mHoder);
        }

        View childView = mHoder.get(resId);
        if(childView == null){
            childView = parentView.findViewById(resId);
            // Layout params are applied only on the first lookup; later calls return the cached
            // view unchanged.
            if(layoutParams != null) {
                // A missing id makes this call throw, because childView is null.
                childView.setLayoutParams(layoutParams);
            }
            mHoder.put(resId, childView);
        }

        return (T) childView;
    }
}
