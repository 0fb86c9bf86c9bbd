/*
 * Holds one advertisement entry's title, click link, image url, type and merchant id as strings.
 * The setters for click title, link, image url and merchant id turn empty input into null, while
 * getLeixing writes "0" back when the type is empty. Callers therefore see null for a missing link
 * or image but "0" for a missing type.
 */
package com.evvenix.tourism.bean;

public class AdBean extends BaseBean {
    private static final long serialVersionUID = 2053032966993771908L;

    private String title;//标题
    private String subTitle; //子标题
    private String itemtitle;//点击标题
    private String link;//点击链接
    private String itemurl;//图片url
    private String leixing;//类型
    private String shangjiaid;//商家id

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getItemtitle() {
        return itemtitle;
    }

    public void setItemtitle(String itemtitle) {
        // Empty becomes null, so callers test for a missing value with a single null check.
        this.itemtitle = isEmpty(itemtitle) ? null : itemtitle;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {

        this.link = isEmpty(link) ? null : link;
    }

    public String getItemurl() {
        return itemurl;
    }

    public void setItemurl(String itemurl) {
        this.itemurl = isEmpty(itemurl) ? null : itemurl;
    }

    public String getLeixing() {
        return isEmpty(leixing) ? (leixing = "0") : leixing;
    }

    public void setLeixing(String leixing) {
        this.leixing = leixing;
    }

    public String getShangjiaid() {
        return shangjiaid;
    }

    public void setShangjiaid(String shangjiaid) {
        this.shangjiaid = isEmpty(shangjiaid) ? null : shangjiaid;
    }

    @Override
    public String toString() {
        // Reads fields directly and leaves out title and subTitle; leixing shows its raw value
        // until getLeixing has run.
        return "AdBean [itemtitle=" + itemtitle + ", link=" + link + ", itemurl="
                + itemurl + ", leixing=" + leixing + ", shangjiaid=" + shangjiaid
                + ", toString()=" + super.toString() + "]";
    }


}
