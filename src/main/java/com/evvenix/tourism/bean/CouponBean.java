/*
 * Holds one coupon as plain fields with a getter and setter each, so whatever fills it sets values
 * one by one and readers get them back unchanged. No setter checks or converts anything: counts,
 * prices and times stay as given, unset objects stay null and unset numbers stay zero.
 */
package com.evvenix.tourism.bean;

import java.util.List;

/**
 * Coupon: shop, price, get type (0 free, 1 paid, 2 by invitation) and counts.
 */
public class CouponBean extends BaseBean {
    /**
     * Java serialization compares this number when reading a stored instance, so changing it makes
     * instances written before the change unreadable.
     */
    private static final long serialVersionUID = 270650569322206408L;

    private String address;
    /**
     * allNum and peopleSum are ints while buyNum, remain and viewCounts are strings, so comparing
     * or adding them needs the strings parsed first, allowing for null or non-numeric text.
     */
    private int allNum;
    private String buyNum;
    private int couponid;
    private String endtime;
    /**
     * Only 0, 1 and 2 have a meaning per the class comment; the setter accepts any int, so readers
     * must handle other values themselves.
     */
    private int getType;
    /**
     * Latitude and longitude read 0.0 when never set, which is a real point and not a marker for
     * missing data.
     */
    private double latitude;
    private double longitude;
    /**
     * Stays null until setMemberList runs; the getter returns the list itself, so changes made
     * through it show in this coupon.
     */
    private List<Member> memberList;
    private int peopleSum;
    private String picture;
    /**
     * Price is text, so its formatting is kept as given and any arithmetic on it needs parsing
     * first.
     */
    private String price;
    private String remain;
    private int shopid;
    private String shopname;
    /**
     * starttime and endtime are text, with no check here that one comes before the other.
     */
    private String starttime;
    private String subject;
    private String telephone;
    private String useRule;
    private String viewCounts;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getAllNum() {
        return allNum;
    }

    public void setAllNum(int allNum) {
        this.allNum = allNum;
    }

    public String getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(String buyNum) {
        this.buyNum = buyNum;
    }

    public int getCouponid() {
        return couponid;
    }

    public void setCouponid(int couponid) {
        this.couponid = couponid;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public int getGetType() {
        return getType;
    }

    public void setGetType(int getType) {
        this.getType = getType;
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

    public List<Member> getMemberList() {
        return memberList;
    }

    public void setMemberList(List<Member> memberList) {
        this.memberList = memberList;
    }

    public int getPeopleSum() {
        return peopleSum;
    }

    public void setPeopleSum(int peopleSum) {
        this.peopleSum = peopleSum;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getRemain() {
        return remain;
    }

    public void setRemain(String remain) {
        this.remain = remain;
    }

    public int getShopid() {
        return shopid;
    }

    public void setShopid(int shopid) {
        this.shopid = shopid;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getUseRule() {
        return useRule;
    }

    public void setUseRule(String useRule) {
        this.useRule = useRule;
    }

    public String getViewCounts() {
        return viewCounts;
    }

    public void setViewCounts(String viewCounts) {
        this.viewCounts = viewCounts;
    }
}
