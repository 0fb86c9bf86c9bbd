/*
 * Two text fields, name and picName, describe one picture. TravelCommentBean keeps a list of these
 * for a comment's attachments.
 */
package com.evvenix.tourism.bean;

/**
 * Uploaded picture.
 */
public class UploadFileBean extends BaseBean {
    private static final long serialVersionUID = 559152811562347323L;

    private String name;
    private String picName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicName() {
        return picName;
    }

    public void setPicName(String picName) {
        this.picName = picName;
    }
}
