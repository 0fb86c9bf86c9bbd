/*
 * Maps one row of the province table through xUtils: @Table binds the class to the table and
 * @Column binds the province name to its column.
 */
package com.evvenix.tourism.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * Row of table province in city.db; its id is the father of its City rows.
 */
@Table(name = "province")
public class Province extends BaseBean {
    private static final long serialVersionUID = 894911255903519728L;

    @Column(column = "province", defaultValue = "")
    private String province;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }
}
