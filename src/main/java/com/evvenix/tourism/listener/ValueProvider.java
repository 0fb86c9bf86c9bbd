/*
 * Supplies values looked up by numeric id, string key or view, plus a default.
 */
package com.evvenix.tourism.listener;

import android.view.View;

/**
 * 描述：数据提供者
 */
public interface ValueProvider {
    Object getValueAt(int id);

    Object getValueByKey(String key);

    Object getValueFor(View view);

    Object getDefaultValue();
}
