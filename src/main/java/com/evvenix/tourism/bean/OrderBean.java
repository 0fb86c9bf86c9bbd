/*
 * Holds one order as plain fields with a getter and setter each and no checks; most values,
 * including ids, prices, counts and the total, are kept as text, while applyTime, getType and
 * state are numbers.
 */
package com.evvenix.tourism.bean;

/**
 * Order: goods, price, count, state and get type (0 free, 1 paid, 2 by invitation).
 */
public class OrderBean extends BaseBean {
    private static final long serialVersionUID = 58224803921349431L;

    /**
     * applyTime is a long holding a numeric time; its unit is not fixed here, and it reads 0 when
     * never set.
     */
    private long applyTime;
    private String eventId;
    /**
     * Only 0, 1 and 2 carry meaning per the class comment; other ints are stored as given.
     */
    private int getType;
    private String goodName;
    /**
     * goodPrice and orderTotal are text, so nothing here checks that the total equals price times
     * num; a price "5" and num "3" must be parsed before 15 can be compared.
     */
    private String goodPrice;
    private String goodsId;
    /**
     * hadInvitedNum and inviteNum are strings, unlike Member.hadInvited, which its setter parses
     * to an int; compare them only after parsing.
     */
    private String hadInvitedNum;
    private String identifyCode;
    private String inviteNum;
    private String memberPhone;
    private String num;
    private String orderDetailId;
    private String orderNumber;
    private String orderTotal;
    private String pic;
    /**
     * shopId is text here, matching NewsBean but not MessageBean's int shopId.
     */
    private String shopId;
    private String shopName;
    /**
     * state is an int stored as given; its values have no names here, and an unset order reads 0.
     */
    private int state;
    private String ticketId;

    public long getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(long applyTime) {
        this.applyTime = applyTime;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public int getGetType() {
        return getType;
    }

    public void setGetType(int getType) {
        this.getType = getType;
    }

    public String getGoodName() {
        return goodName;
    }

    public void setGoodName(String goodName) {
        this.goodName = goodName;
    }

    public String getGoodPrice() {
        return goodPrice;
    }

    public void setGoodPrice(String goodPrice) {
        this.goodPrice = goodPrice;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getHadInvitedNum() {
        return hadInvitedNum;
    }

    public void setHadInvitedNum(String hadInvitedNum) {
        this.hadInvitedNum = hadInvitedNum;
    }

    public String getIdentifyCode() {
        return identifyCode;
    }

    public void setIdentifyCode(String identifyCode) {
        this.identifyCode = identifyCode;
    }

    public String getInviteNum() {
        return inviteNum;
    }

    public void setInviteNum(String inviteNum) {
        this.inviteNum = inviteNum;
    }

    public String getMemberPhone() {
        return memberPhone;
    }

    public void setMemberPhone(String memberPhone) {
        this.memberPhone = memberPhone;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getOrderDetailId() {
        return orderDetailId;
    }

    public void setOrderDetailId(String orderDetailId) {
        this.orderDetailId = orderDetailId;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getOrderTotal() {
        return orderTotal;
    }

    public void setOrderTotal(String orderTotal) {
        this.orderTotal = orderTotal;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }
}
