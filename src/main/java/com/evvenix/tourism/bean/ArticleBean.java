/*
 * Plain bean for one article, holding id, category and type codes, text, cover, location, and the
 * attraction and shop lists tied to it. Each setter stores its value and each getter returns it
 * unchanged.
 */
package com.evvenix.tourism.bean;

import java.util.List;

/**
 * Article (guide, notice, map, trip …) item of the article lists and detail pages.
 */
public class ArticleBean extends BaseBean {
    /**
     * A fixed serialVersionUID keeps serialized copies readable after compatible changes such as
     * added fields.
     */
    private static final long serialVersionUID = 157265931770554238L;

    /**
     * Separate from the inherited id; both are int and 0 until set.
     */
    private int articleId;
    private int cate;
    private String content;
    private String coverFoto;
    /**
     * Kept as text rather than as a boolean.
     */
    private String isfrontcover;
    /**
     * Latitude and longitude are text here. Commonbean.setLatitude and setLongitude parse such
     * text into double.
     */
    private String latitude;
    private String longitude;
    /**
     * Both lists stay null until set; no empty list is ever made.
     */
    private List<TouristAttraction> pointList;
    private List<Commonbean> shopList;
    private String title;
    /**
     * type and cate are plain int codes, 0 until set.
     */
    private int type;
    /**
     * The views value is kept as text.
     */
    private String views;

    public int getArticleId() {
        return articleId;
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    public int getCate() {
        return cate;
    }

    public void setCate(int cate) {
        this.cate = cate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCoverFoto() {
        return coverFoto;
    }

    public void setCoverFoto(String coverFoto) {
        this.coverFoto = coverFoto;
    }

    public String getIsfrontcover() {
        return isfrontcover;
    }

    public void setIsfrontcover(String isfrontcover) {
        this.isfrontcover = isfrontcover;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public List<TouristAttraction> getPointList() {
        return pointList;
    }

    public void setPointList(List<TouristAttraction> pointList) {
        this.pointList = pointList;
    }

    public List<Commonbean> getShopList() {
        return shopList;
    }

    public void setShopList(List<Commonbean> shopList) {
        this.shopList = shopList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }
}
