/*
 * Holds a branch shop's subname, address and mobile as three plain strings with matching
 * accessors; none is checked, so a missing number stays null.
 */
package com.evvenix.tourism.bean;

/**
 * Branch shop.
 */
public class OtherShops extends BaseBean {
    private static final long serialVersionUID = 50009428398879704L;

    private String subname;
    private String address;
    private String mobile;

    public String getSubname() {
        return subname;
    }

    public void setSubname(String subname) {
        this.subname = subname;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
