/*
 * Plain bean with no logic: each field is set and read as it stands. An unset int reads 0, and
 * unset text or an unset bean reads null.
 */
package com.evvenix.tourism.bean;

/**
 * What a screen hands to the next one in the bean extra: the page type, title, url or html, result
 * values and the bean to show.
 */
public class BundleBean extends BaseBean {
    private static final long serialVersionUID = 453550926793693045L;

    /**
     * type and other_type are separate int codes; BaseFragment2.navigateTo sets type.
     */
    private int type;
    private int other_type;
    private String title;
    private String url;
    private String htmlString;
    /**
     * reuslt and reuslt_type pair a result text with an int code.
     */
    private String reuslt;
    private int reuslt_type;
    /**
     * Any BaseBean subclass fits here. It is serialized along with this bean, so every field it
     * holds must be serializable too.
     */
    private BaseBean mBean;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getOther_type() {
        return other_type;
    }

    public void setOther_type(int other_type) {
        this.other_type = other_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getHtmlString() {
        return htmlString;
    }

    public void setHtmlString(String htmlString) {
        this.htmlString = htmlString;
    }

    public String getReuslt() {
        return reuslt;
    }

    public void setReuslt(String reuslt) {
        this.reuslt = reuslt;
    }

    public int getReuslt_type() {
        return reuslt_type;
    }

    public void setReuslt_type(int reuslt_type) {
        this.reuslt_type = reuslt_type;
    }

    public BaseBean getmBean() {
        return mBean;
    }

    public void setmBean(BaseBean mBean) {
        this.mBean = mBean;
    }
}
