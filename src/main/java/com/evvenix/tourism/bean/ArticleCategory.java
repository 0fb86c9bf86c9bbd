/*
 * Bean for one article category: a name plus the id inherited from BaseBean, both unset until
 * their setters run.
 */
package com.evvenix.tourism.bean;

/**
 * Article category (id and name) of the category tabs.
 */
public class ArticleCategory extends BaseBean {
    private static final long serialVersionUID = 1025109164878252048L;

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
