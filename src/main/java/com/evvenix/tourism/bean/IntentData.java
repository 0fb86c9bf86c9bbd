/*
 * Carries the values one food strategy page hands to the next as plain fields; city and cityCode
 * have setters only, so they can be set but not read back here.
 */
package com.evvenix.tourism.bean;

/**
 * What the food strategy pages hand on: city mode, city code, title and tab titles.
 */
public class IntentData extends BaseBean {
    private static final long serialVersionUID = 737940274583657233L;

    private int city;
    private int cityCode;
    private String title;
    private String[] tabTitles;

    public void setCity(int city) {
        this.city = city;
    }

    public void setCityCode(int cityCode) {
        this.cityCode = cityCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the array itself, so changes to its entries show to every holder of this object.
     */
    public String[] getTabTitles() {
        return tabTitles;
    }

    public void setTabTitles(String[] tabTitles) {
        this.tabTitles = tabTitles;
    }
}
