/*
 * Maps a city name and two sort keys to the xUtils table "T_city", with column names matching the
 * field names. Setters store values unchanged, and toString prints all three fields followed by
 * BaseBean's toString.
 */
package com.evvenix.tourism.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "T_city")
public class CityModel extends BaseBean {
    private static final long serialVersionUID = 771864929575309554L;
    /**
     * Column names are fixed strings, so renaming these capitalized fields does not change the
     * stored columns.
     */
    @Column(column = "CityName", defaultValue = "")
    private String CityName;
    @Column(column = "AllNameSort", defaultValue = "")
    private String AllNameSort;
    @Column(column = "NameSort", defaultValue = "")
    private String NameSort;

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        this.CityName = cityName;
    }

    public String getAllNameSort() {
        return AllNameSort;
    }

    public void setAllNameSort(String allNameSort) {
        this.AllNameSort = allNameSort;
    }

    public String getNameSort() {
        return NameSort;
    }

    public void setNameSort(String nameSort) {
        this.NameSort = nameSort;
    }

    @Override
    public String toString() {
        return "CityModel [CityName=" + CityName + ", AllNameSort=" + AllNameSort
                + ", NameSort=" + NameSort + ", toString()=" + super.toString() + "]";
    }

}
