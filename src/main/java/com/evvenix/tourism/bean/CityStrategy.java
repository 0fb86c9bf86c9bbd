/*
 * Bean holding three text fields (name, picture and content) beside the inherited id; each is null
 * until set.
 */
package com.evvenix.tourism.bean;

/**
 * City food strategy entry: name, picture and content.
 */
public class CityStrategy extends BaseBean {
    private static final long serialVersionUID = 54095215096430698L;

    private String xwname;
    /**
     * The picture is kept as text, not as image data.
     */
    private String xwpicture;
    private String xwcontent;

    public String getXwname() {
        return xwname;
    }

    public void setXwname(String xwname) {
        this.xwname = xwname;
    }

    public String getXwpicture() {
        return xwpicture;
    }

    public void setXwpicture(String xwpicture) {
        this.xwpicture = xwpicture;
    }

    public String getXwcontent() {
        return xwcontent;
    }

    public void setXwcontent(String xwcontent) {
        this.xwcontent = xwcontent;
    }
}
