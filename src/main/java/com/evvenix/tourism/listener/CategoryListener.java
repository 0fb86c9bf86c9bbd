/*
 * Receives a category choice as id, text, type and object, and supplies a category.
 */
package com.evvenix.tourism.listener;

import com.evvenix.tourism.bean.Categorytype;

/**
 * 描述：分类选择监听器
 */
public interface CategoryListener {
    void onCategorySelected(int id, String text, int type, Categorytype category);

    Categorytype getCategory();
}
