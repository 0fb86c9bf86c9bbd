/*
 * Holds one destination's details as plain fields read and written through matching accessors,
 * with no checks or conversions; counts and the collected flag are kept as text and the
 * coordinates as doubles.
 */
package com.evvenix.tourism.bean;

/**
 * Destination (scenic spot) with its location, hours and counts.
 */
public class DestinationDetailBean extends BaseBean {
    private static final long serialVersionUID = 864336814365421978L;

    private String address;
    private String busLine;
    /**
     * collectCounts and commentCounts are strings, so sorting or adding them needs parsing and
     * must allow for null or non-numeric text.
     */
    private String collectCounts;
    private String commentCounts;
    private String intro;
    /**
     * Unset coordinates read 0.0, which cannot be told apart here from a real point at that
     * position.
     */
    private double latitude;
    private double longitude;
    /**
     * Kept as text, not a boolean, and not checked here, so readers must compare it against the
     * exact values the filled object carries.
     */
    private String memberCollected;
    private String picUrl;
    /**
     * shopHours is free text; nothing here parses it into times.
     */
    private String shopHours;
    private String title;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBusLine() {
        return busLine;
    }

    public void setBusLine(String busLine) {
        this.busLine = busLine;
    }

    public String getCollectCounts() {
        return collectCounts;
    }

    public void setCollectCounts(String collectCounts) {
        this.collectCounts = collectCounts;
    }

    public String getCommentCounts() {
        return commentCounts;
    }

    public void setCommentCounts(String commentCounts) {
        this.commentCounts = commentCounts;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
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

    public String getMemberCollected() {
        return memberCollected;
    }

    public void setMemberCollected(String memberCollected) {
        this.memberCollected = memberCollected;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getShopHours() {
        return shopHours;
    }

    public void setShopHours(String shopHours) {
        this.shopHours = shopHours;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
