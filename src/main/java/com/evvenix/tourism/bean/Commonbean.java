/*
 * Plain bean for one shop or goods entry, used inside ArticleBean's shopList. Most fields, counts
 * and prices included, are kept as text and returned as stored. Only merchantsId and isConcernShop
 * are int, and the two coordinates are double. The coordinate setters take text and parse it, so
 * they are the only place in this class that can throw.
 */
package com.evvenix.tourism.bean;

/**
 * Shop or goods item: shop, contact, location and price data.
 */
public class Commonbean extends BaseBean {
    private static final long serialVersionUID = 695737416229084989L;

    private String address;
    /**
     * The counts are text, so callers that add or compare them must parse them first.
     */
    private String commentCounts;
    private String concernCounts;
    private String content;
    private String detail;
    /**
     * isConcernShop is an int, 0 until set.
     */
    private int isConcernShop;
    private String logo;
    private int merchantsId;
    private String mobile;
    private String name;
    private String orders;
    /**
     * outLinkerName and outLinkerUrl form a pair of texts, each null until set.
     */
    private String outLinkerName;
    private String outLinkerUrl;
    private String phone;
    private String pic;
    /**
     * price and purchasePrice are text, so any formatting inside them is kept.
     */
    private String price;
    private String purchasePrice;
    private String shopBranchCounts;
    /**
     * shopId is text here, unlike the int merchantsId and the inherited int id.
     */
    private String shopId;
    private String shopIntro;
    private String shopName;
    /**
     * Both coordinates read 0.0 until their setters run.
     */
    private double latitude;
    private double longitude;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCommentCounts() {
        return commentCounts;
    }

    public void setCommentCounts(String commentCounts) {
        this.commentCounts = commentCounts;
    }

    public String getConcernCounts() {
        return concernCounts;
    }

    public void setConcernCounts(String concernCounts) {
        this.concernCounts = concernCounts;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getIsConcernShop() {
        return isConcernShop;
    }

    public void setIsConcernShop(int isConcernShop) {
        this.isConcernShop = isConcernShop;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getMerchantsId() {
        return merchantsId;
    }

    public void setMerchantsId(int merchantsId) {
        this.merchantsId = merchantsId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrders() {
        return orders;
    }

    public void setOrders(String orders) {
        this.orders = orders;
    }

    public String getOutLinkerName() {
        return outLinkerName;
    }

    public void setOutLinkerName(String outLinkerName) {
        this.outLinkerName = outLinkerName;
    }

    public String getOutLinkerUrl() {
        return outLinkerUrl;
    }

    public void setOutLinkerUrl(String outLinkerUrl) {
        this.outLinkerUrl = outLinkerUrl;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPurchasePrice() {
        return purchasePrice;
    }

    public void setPurchasePrice(String purchasePrice) {
        this.purchasePrice = purchasePrice;
    }

    public String getShopBranchCounts() {
        return shopBranchCounts;
    }

    public void setShopBranchCounts(String shopBranchCounts) {
        this.shopBranchCounts = shopBranchCounts;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getShopIntro() {
        return shopIntro;
    }

    public void setShopIntro(String shopIntro) {
        this.shopIntro = shopIntro;
    }

    /**
     * shopName is separate from name; each is set and read on its own.
     */
    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public double getLatitude() {
        return latitude;
    }

    /**
     * Takes the latitude as text, as the article pages pass it.
     */
    public void setLatitude(String latitude) {
        // Double.parseDouble trims surrounding spaces, so " 30.5 " gives 30.5. Null throws
        // NullPointerException and text such as "abc" throws NumberFormatException; in both cases
        // the field keeps its old value.
        this.latitude = Double.parseDouble(latitude);
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        // Parses the same way as setLatitude: "120.1" gives 120.1, and the field keeps its old
        // value when parsing throws.
        this.longitude = Double.parseDouble(longitude);
    }
}
