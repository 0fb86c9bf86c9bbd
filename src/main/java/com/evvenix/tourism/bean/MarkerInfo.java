/*
 * Holds a marker's position, name and Terminal; latitude and longitude have setters only, so the
 * position is stored but not read back through this class, while name and mTerminal stay null
 * until set.
 */
package com.evvenix.tourism.bean;

/**
 * Data a map marker carries.
 */
public class MarkerInfo extends BaseBean {
    private static final long serialVersionUID = 604263563311172983L;

    private double latitude;
    private double longitude;
    private String name;
    private Terminal mTerminal;

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Terminal getmTerminal() {
        return mTerminal;
    }

    public void setmTerminal(Terminal mTerminal) {
        this.mTerminal = mTerminal;
    }
}
