/*
 * Pairs each of four shop lists with a separate count: goods as Commonbean, coupons as CouponBean,
 * and events and thematic events both as ActivityBean. Counts are set apart from the lists, so
 * nothing here keeps a count equal to its list's size.
 */
package com.evvenix.tourism.bean;

import java.util.List;

/**
 * A shop's recommended goods, coupons, events and thematic events with their counts.
 */
public class Recommended extends BaseBean {
    private static final long serialVersionUID = 456137237398917582L;

    /**
     * Each list stays null until set, so check before iterating; the getters return the lists
     * themselves.
     */
    private List<Commonbean> goodsList;
    private List<CouponBean> shopTicketList;
    /**
     * eventList and shopThematicList share ActivityBean, so an item alone does not tell which list
     * it came from.
     */
    private List<ActivityBean> eventList;
    private List<ActivityBean> shopThematicList;
    /**
     * A count may differ from its list's size, e.g. goodsCount can be 12 while goodsList holds 3;
     * use the count for totals and the list's size for the items actually held.
     */
    private int goodsCount;
    private int shopTicketCount;
    private int eventCount;
    private int shopThematicCount;

    public List<Commonbean> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<Commonbean> goodsList) {
        this.goodsList = goodsList;
    }

    public List<CouponBean> getShopTicketList() {
        return shopTicketList;
    }

    public void setShopTicketList(List<CouponBean> shopTicketList) {
        this.shopTicketList = shopTicketList;
    }

    public List<ActivityBean> getEventList() {
        return eventList;
    }

    public void setEventList(List<ActivityBean> eventList) {
        this.eventList = eventList;
    }

    public List<ActivityBean> getShopThematicList() {
        return shopThematicList;
    }

    public void setShopThematicList(List<ActivityBean> shopThematicList) {
        this.shopThematicList = shopThematicList;
    }

    public int getGoodsCount() {
        return goodsCount;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }

    public int getShopTicketCount() {
        return shopTicketCount;
    }

    public void setShopTicketCount(int shopTicketCount) {
        this.shopTicketCount = shopTicketCount;
    }

    public int getEventCount() {
        return eventCount;
    }

    public void setEventCount(int eventCount) {
        this.eventCount = eventCount;
    }

    public int getShopThematicCount() {
        return shopThematicCount;
    }

    public void setShopThematicCount(int shopThematicCount) {
        this.shopThematicCount = shopThematicCount;
    }
}
