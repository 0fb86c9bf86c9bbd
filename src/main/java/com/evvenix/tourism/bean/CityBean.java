/*
 * Bean for one city, with a name and a code, both text, beside the inherited id and sort key.
 */
package com.evvenix.tourism.bean;

/**
 * City of the city picker; the sort key is the first letter of its name.
 */
public class CityBean extends BaseBean {
    private static final long serialVersionUID = 981060118831731664L;

    private String cityname;
    /**
     * Kept as text, not as a number.
     */
    private String citycode;

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getCitycode() {
        return citycode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }
}
