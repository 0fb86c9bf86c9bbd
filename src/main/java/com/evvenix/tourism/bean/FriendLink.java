/*
 * Holds a link's name, address and icon index as plain fields with matching accessors.
 */
package com.evvenix.tourism.bean;

/**
 * Link a shop page shows; site is the PlatformIcon index of its icon.
 */
public class FriendLink extends BaseBean {
    private static final long serialVersionUID = 916504366281839550L;

    private String linkName;
    private String linkUrl;
    /**
     * The int is stored as given, so an index outside the icons' range is not caught here, and a
     * link never given a site reads 0.
     */
    private int site;

    public String getLinkName() {
        return linkName;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public int getSite() {
        return site;
    }

    public void setSite(int site) {
        this.site = site;
    }
}
