/*
 * areaId is the only numeric field; every other field is text. name and coverFoto give the entry's
 * own title and picture. channel sits beside category and label, but nothing here links the three.
 * All fields are mutable through setters, with no validation.
 */
package com.evvenix.tourism.bean;

/**
 * Street or area entry with the category and label its articles are listed by.
 */
public class StreetBean extends BaseBean {
    private static final long serialVersionUID = 405261091453097131L;

    /**
     * An int field reads 0 when never set, so an areaId of 0 cannot be told apart from a missing
     * one.
     */
    private int areaId;
    private String areaName;
    private String category;
    private String channel;
    private String coverFoto;
    private String label;
    private String name;

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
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

    public String getCoverFoto() {
        return coverFoto;
    }

    public void setCoverFoto(String coverFoto) {
        this.coverFoto = coverFoto;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
