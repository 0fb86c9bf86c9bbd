/*
 * Holds the title, comment and url of the page as three plain strings; the url is stored as given,
 * with no parsing or check that it is well formed.
 */
package com.evvenix.tourism.bean;

/**
 * Page a beacon points at.
 */
public class PageInfoBean extends BaseBean {
    private static final long serialVersionUID = 511888301520656173L;

    private String title;
    private String comment;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
