/*
 * Summarises one note for a list: title and cover picture as text, plus the int counters commNum
 * and viewNum, which read 0 until set.
 */
package com.evvenix.tourism.bean;

/**
 * Travel note entry.
 */
public class TravelNoteBean extends BaseBean {
    private static final long serialVersionUID = 12993713237548393L;

    private String coverFoto;
    private String title;
    private int commNum;
    private int viewNum;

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

    public int getCommNum() {
        return commNum;
    }

    public void setCommNum(int commNum) {
        this.commNum = commNum;
    }

    public int getViewNum() {
        return viewNum;
    }

    public void setViewNum(int viewNum) {
        this.viewNum = viewNum;
    }
}
