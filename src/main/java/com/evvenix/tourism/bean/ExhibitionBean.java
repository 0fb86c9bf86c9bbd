/*
 * Holds an exhibition's cover picture and title as two plain strings; it has the same shape as
 * ElectronicMapBean but is a separate type.
 */
package com.evvenix.tourism.bean;

/**
 * Exhibition entry.
 */
public class ExhibitionBean extends BaseBean {
    private static final long serialVersionUID = 567544434127267809L;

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
