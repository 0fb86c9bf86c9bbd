/*
 * Plain bean for one comment: its text, title and time, the author's nickname and logo, the shop
 * it belongs to and its pictures. Fields are stored and returned as they stand, with no checks.
 */
package com.evvenix.tourism.bean;

import java.util.List;

/**
 * Comment with its author, time and pictures.
 */
public class CommentBean extends BaseBean {
    private static final long serialVersionUID = 450135151566318187L;

    private String content;
    /**
     * hited is an int, 0 until set.
     */
    private int hited;
    private String logo;
    private String nickname;
    /**
     * picsList is null until set, while picture is a single text; the two are kept separately.
     */
    private List<UploadFileBean> picsList;
    private String picture;
    /**
     * postTime is text, not a parsed time.
     */
    private String postTime;
    /**
     * shopId is an int here, while Commonbean keeps its shopId as text.
     */
    private int shopId;
    private String shopName;
    private String title;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getHited() {
        return hited;
    }

    public void setHited(int hited) {
        this.hited = hited;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public List<UploadFileBean> getPicsList() {
        return picsList;
    }

    public void setPicsList(List<UploadFileBean> picsList) {
        this.picsList = picsList;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getPostTime() {
        return postTime;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
