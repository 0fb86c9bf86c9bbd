/*
 * Holds a filter-bar choice field by field for three groups: category, location and order. It has
 * no logic: each setter stores its value and each getter returns it. Unset ints read 0 and unset
 * texts read null.
 */
package com.evvenix.tourism.bean;

/**
 * Selection of a filter bar: the parent (_f) and child (_c) category and location codes, positions
 * and texts, and the order choice.
 */
public class Classtype_ extends BaseBean {
    private static final long serialVersionUID = 1000019302949321760L;

    private int type;
    /**
     * Each group pairs a code, a position and a display text. The category and location groups
     * hold them twice, once for the parent level and once for the child. An unset code reads 0,
     * the same as a code of 0.
     */
    private int categrayCode_f;
    private int categrayCode_c;
    private int categrayPos_f;
    private int categrayPos_c;
    private String categray_f_txt;
    private String categray_c_txt;
    private int locationCode_f;
    private int locationCode_c;
    private int locationPos_f;
    private int locationPos_c;
    private String location_f_txt;
    private String location_c_txt;
    /**
     * Unlike the other codes, the order code is text, and the order group has only the parent
     * level.
     */
    private String orderCode_f;
    private int orderPos_f;
    private String order_f_txt;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCategrayCode_f() {
        return categrayCode_f;
    }

    public void setCategrayCode_f(int categrayCode_f) {
        this.categrayCode_f = categrayCode_f;
    }

    public int getCategrayCode_c() {
        return categrayCode_c;
    }

    public void setCategrayCode_c(int categrayCode_c) {
        this.categrayCode_c = categrayCode_c;
    }

    public int getCategrayPos_f() {
        return categrayPos_f;
    }

    public void setCategrayPos_f(int categrayPos_f) {
        this.categrayPos_f = categrayPos_f;
    }

    public void setCategrayPos_c(int categrayPos_c) {
        this.categrayPos_c = categrayPos_c;
    }

    public String getCategray_f_txt() {
        return categray_f_txt;
    }

    public void setCategray_f_txt(String categray_f_txt) {
        this.categray_f_txt = categray_f_txt;
    }

    public String getCategray_c_txt() {
        return categray_c_txt;
    }

    public void setCategray_c_txt(String categray_c_txt) {
        this.categray_c_txt = categray_c_txt;
    }

    public int getLocationCode_f() {
        return locationCode_f;
    }

    public void setLocationCode_f(int locationCode_f) {
        this.locationCode_f = locationCode_f;
    }

    public int getLocationCode_c() {
        return locationCode_c;
    }

    public void setLocationCode_c(int locationCode_c) {
        this.locationCode_c = locationCode_c;
    }

    public int getLocationPos_f() {
        return locationPos_f;
    }

    public void setLocationPos_f(int locationPos_f) {
        this.locationPos_f = locationPos_f;
    }

    public void setLocationPos_c(int locationPos_c) {
        this.locationPos_c = locationPos_c;
    }

    public String getLocation_f_txt() {
        return location_f_txt;
    }

    public void setLocation_f_txt(String location_f_txt) {
        this.location_f_txt = location_f_txt;
    }

    public String getLocation_c_txt() {
        return location_c_txt;
    }

    public void setLocation_c_txt(String location_c_txt) {
        this.location_c_txt = location_c_txt;
    }

    /**
     * Returns text, null until setOrderCode_f runs.
     */
    public String getOrderCode_f() {
        return orderCode_f;
    }

    public void setOrderCode_f(String orderCode_f) {
        this.orderCode_f = orderCode_f;
    }

    public int getOrderPos_f() {
        return orderPos_f;
    }

    public void setOrderPos_f(int orderPos_f) {
        this.orderPos_f = orderPos_f;
    }

    public String getOrder_f_txt() {
        return order_f_txt;
    }

    public void setOrder_f_txt(String order_f_txt) {
        this.order_f_txt = order_f_txt;
    }
}
