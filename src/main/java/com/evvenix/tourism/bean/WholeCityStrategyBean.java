/*
 * No constructor is defined, so both fields start null until assigned.
 */
package com.evvenix.tourism.bean;

/**
 * Row of the food strategy grid: the left and the right entry.
 */
public class WholeCityStrategyBean {
    public CityStrategy leftBean;
    public CityStrategy rightBean;
}
