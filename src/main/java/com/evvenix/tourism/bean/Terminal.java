/*
 * Holds an address, a display name in dianweiname and the mappoint text. Nothing in this class
 * parses mappoint. Whoever splits it into a Baidu LatLng must swap the order, because LatLng takes
 * latitude first and longitude second.
 */
package com.evvenix.tourism.bean;

import com.baidu.mapapi.model.LatLng;

/**
 * Map point; mappoint is longitude,latitude.
 */
public class Terminal extends BaseBean {
    private static final long serialVersionUID = 366155671108880320L;

    private String address;
    private String dianweiname;
    private String mappoint;
    private LatLng mLatLng;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDianweiname() {
        return dianweiname;
    }

    public void setDianweiname(String dianweiname) {
        this.dianweiname = dianweiname;
    }

    public String getMappoint() {
        return mappoint;
    }

    public void setMappoint(String mappoint) {
        this.mappoint = mappoint;
    }

    public void setmLatLng(LatLng mLatLng) {
        this.mLatLng = mLatLng;
    }
}
