/*
 * Maps one row of the xUtils table named in @Table, holding a keyword in column txt and its time
 * text in column time.
 */
package com.evvenix.tourism.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * Saved search keyword in data.db.
 */
@Table(name = "SearchHistory")
public class SearchHistory extends BaseBean {
    private static final long serialVersionUID = 784228978443403684L;

    /**
     * The column names come from the annotations, so renaming a Java field does not rename its
     * column.
     */
    @Column(column = "txt", defaultValue = "")
    private String txt;
    @Column(column = "time", defaultValue = "")
    private String time;

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
