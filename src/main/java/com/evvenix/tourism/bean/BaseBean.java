/*
 * Holds the two fields every bean shares and a helper that checks text for emptiness.
 */
package com.evvenix.tourism.bean;

import java.io.Serializable;

/**
 * Root of the app's beans: Serializable so beans travel in Intent extras, with the shared id
 * (also the primary key of the beans stored with DbUtils), the letter key the letter lists sort
 * by, and an empty-string test.
 */
public class BaseBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * An int, so an unset id reads 0 rather than null.
     */
    private int id;
    private String sortKey;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSortKey() {
        return sortKey;
    }

    /**
     * This is the setter of sortKey despite its name; getSortKey reads what it stores.
     */
    public void setKey(String key) {
        this.sortKey = key;
    }

    /**
     * True for null or "".
     */
    protected boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
