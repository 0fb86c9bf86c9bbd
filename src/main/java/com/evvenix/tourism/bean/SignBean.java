/*
 * Holds a shop name and a dateline, both as text exactly as set, so any date parsing or formatting
 * is left to the caller.
 */
package com.evvenix.tourism.bean;

/**
 * Sign-in record.
 */
public class SignBean extends BaseBean {
    private static final long serialVersionUID = 338832443455385996L;

    private String shopname;
    private String dateline;

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }
}
