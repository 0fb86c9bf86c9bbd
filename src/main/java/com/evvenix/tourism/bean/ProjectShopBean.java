/*
 * Holds a topic's display name and picture, the category, channel and label values its
 * destinations are listed by, and the destination list itself, all through plain accessors.
 */
package com.evvenix.tourism.bean;

import java.util.List;

/**
 * Topic of the home page: name, picture, and the category and label its destinations are listed by.
 */
public class ProjectShopBean extends BaseBean {
    private static final long serialVersionUID = 927859001261036719L;

    private String name;
    private String picUrl;
    private String category;
    /**
     * category, channel and label are strings like the fields of the same names in LeYouListBean's
     * ContentBean, so their values can be compared directly.
     */
    private String channel;
    private String label;
    /**
     * Null until set; the getter returns the list itself without copying.
     */
    private List<DestinationDetailBean> destinationList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public List<DestinationDetailBean> getDestinationList() {
        return destinationList;
    }

    public void setDestinationList(List<DestinationDetailBean> destinationList) {
        this.destinationList = destinationList;
    }
}
