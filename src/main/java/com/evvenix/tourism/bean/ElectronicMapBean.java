/*
 * Holds an electronic map entry's cover picture and title as two plain strings with matching
 * accessors, both null until set.
 */
package com.evvenix.tourism.bean;

/**
 * Electronic map entry.
 */
public class ElectronicMapBean extends BaseBean {
    private static final long serialVersionUID = 674740962071729279L;

    private String coverFoto;
    private String title;

    public String getCoverFoto() {
        return coverFoto;
    }

    public void setCoverFoto(String coverFoto) {
        this.coverFoto = coverFoto;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
