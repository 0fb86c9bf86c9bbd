/*
 * Holds a shop news item's title, short content, detailed content and shop id as four plain
 * strings with matching accessors.
 */
package com.evvenix.tourism.bean;

/**
 * Shop news item.
 */
public class NewsBean extends BaseBean {
    private static final long serialVersionUID = 905693388046296016L;

    private String title;
    private String content;
    private String contentDetail;
    /**
     * shopId is text here while MessageBean keeps its shopId as an int, so comparing the two needs
     * a conversion.
     */
    private String shopId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentDetail() {
        return contentDetail;
    }

    public void setContentDetail(String contentDetail) {
        this.contentDetail = contentDetail;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }
}
