/*
 * Implementations take a BaseFragment handed to register.
 */
package com.evvenix.tourism.listener;

import com.evvenix.tourism.base.BaseFragment;

/**
 * Fragment 接口注册器
 *
 */
public interface ListenerRegistrar {
    void register(BaseFragment fragment);
}
