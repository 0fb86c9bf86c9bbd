package com.evvenix.tourism.external.titlebar;

/**
 * 所有Bar的基类
 */
public abstract class BaseBar {
}
