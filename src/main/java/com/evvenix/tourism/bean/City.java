/*
 * Maps a city entry to the xUtils table "city", with father and CityName stored as columns.
 */
package com.evvenix.tourism.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "city")
public class City extends BaseBean {
    private static final long serialVersionUID = 1L;

    @Column(column = "father", defaultValue = "")
    private int father;// 父亲
    /**
     * The column keeps the capitalized name, so a field rename leaves the column unchanged.
     */
    @Column(column = "CityName", defaultValue = "")
    private String CityName;// 城区名

    public int getFather() {
        return father;
    }

    public void setFather(int father) {
        this.father = father;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    @Override
    public String toString() {
        return "City [father=" + father + ", CityName=" + CityName + ", toString()="
                + super.toString() + "]";
    }

    /**
     * Static accessor returning the serialization constant 1L; it is not tied to any row.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }


}
