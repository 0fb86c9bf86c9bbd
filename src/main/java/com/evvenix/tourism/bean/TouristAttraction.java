/*
 * Stores a name and a coordinate pair as doubles. Unset coordinates read 0.0, which is a real
 * position, so a missing point cannot be told from one at latitude 0, longitude 0.
 */
package com.evvenix.tourism.bean;

/**
 * Point of an article's map.
 */
public class TouristAttraction extends BaseBean {
    private static final long serialVersionUID = 390755341361112210L;

    private String name;
    private double latitude;
    private double longitude;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
