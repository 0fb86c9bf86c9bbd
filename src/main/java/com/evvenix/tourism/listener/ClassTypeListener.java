/*
 * Receives a class-type choice as id, text, type and object, and supplies one back.
 */
package com.evvenix.tourism.listener;

import com.evvenix.tourism.bean.Classtype_;

/**
 * 描述：类型选择监听器
 */
public interface ClassTypeListener {
    void onClassTypeSelected(int id, String text, int type, Classtype_ category);

    Classtype_ getClassType();
}
