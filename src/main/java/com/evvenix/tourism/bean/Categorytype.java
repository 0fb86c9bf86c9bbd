/*
 * Maps a category or area entry to the xUtils table "Classtype", with one @Column per field.
 * Entries nest: shopCates and subAreaList hold further Categorytype objects, so one instance can
 * carry a tree of areas and their shop categories. The accessors store and return values
 * unchanged, and toString prints the nested lists, recursing into every child.
 */
package com.evvenix.tourism.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.util.List;

@Table(name = "Classtype")
public class Categorytype extends BaseBean {
    private static final long serialVersionUID = -4128051403470667377L;
    /**
     * Each column name is given as a fixed string, so renaming a field here does not rename its
     * stored column.
     */
    @Column(column = "index", defaultValue = "")
    private int index;//索引
    @Column(column = "indexTxt", defaultValue = "")
    private String indexTxt;//标签
    @Column(column = "orderCode", defaultValue = "")
    private String orderCode;//地区编号
    /**
     * Elements are Categorytype again, so this list can nest to any depth.
     */
    @Column(column = "shopCates", defaultValue = "")
    private List<Categorytype> shopCates;//地区下的商家列表类别
    @Column(column = "cityCode", defaultValue = "")
    private String cityCode;
    /**
     * Like shopCates, each sub-area is itself a Categorytype and can carry its own lists.
     */
    @Column(column = "subAreaList", defaultValue = "")
    private List<Categorytype> subAreaList;
    @Column(column = "icon", defaultValue = "")
    private int icon;
    @Column(column = "name", defaultValue = "")
    private String name;
    @Column(column = "hot", defaultValue = "")
    private String hot;
    @Column(column = "status", defaultValue = "")
    private int status;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHot() {
        return hot;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<Categorytype> getShopCates() {
        return shopCates;
    }

    public void setShopCates(List<Categorytype> shopCates) {
        this.shopCates = shopCates;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public List<Categorytype> getSubAreaList() {
        return subAreaList;
    }

    public void setSubAreaList(List<Categorytype> subAreaList) {
        this.subAreaList = subAreaList;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getIndexTxt() {
        return indexTxt;
    }

    public void setIndexTxt(String indexTxt) {
        this.indexTxt = indexTxt;
    }

    @Override
    public String toString() {
        // Lists are printed through List.toString, which calls each child's toString in turn, so
        // the output grows with the whole tree.
        return "Categorytype [index=" + index + ", indexTxt=" + indexTxt + ", orderCode="
                + orderCode + ", icon=" + icon + ", name=" + name + ", hot=" + hot + ", status="
                + status + ", shopCates=" + shopCates + ", cityCode=" + cityCode + ", subAreaList="
                + subAreaList + ", toString()=" + super.toString() + "]";
    }

}
