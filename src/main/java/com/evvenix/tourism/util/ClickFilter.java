/*
 * Lazily created singleton that reports a call arriving within 300 ms of the previous one; every
 * caller shares one lastClickTime.
 */
package com.evvenix.tourism.util;

/**
 * 快速双击事件过滤
 */
public class ClickFilter {
    private long lastClickTime;
    private ClickFilter(){

    }
    public static ClickFilter getInstance(){
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final ClickFilter instance = new ClickFilter();
    }

    /**
     * 是否双击事件
     * @return
     */
    public boolean isDoubleClick(){
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        lastClickTime = time;
        // The first call measures from zero, and a backward clock step gives a negative gap, so
        // both return false.
        if (0 < timeD && timeD <= 300) {
            return true;
        } else{
            return false;
        }
    }
}
