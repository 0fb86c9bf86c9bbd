/*
 * Holds one event's data as received, mostly as strings, with a getter and setter per field.
 * Several getters (times, joins, count, shops, members, peopleSum, hotValue) replace an empty
 * value with "0" and write it back into the field, so the first read changes the stored state.
 * Some setters normalize input instead: gotit and the coordinates are parsed from strings with
 * fallbacks, and an empty beginTime becomes null. toString reads fields directly and lists only a
 * subset of them.
 */
package com.evvenix.tourism.bean;

import com.evvenix.tourism.util.CommonUtils;

public class ActivityBean extends BaseBean {

    private static final long serialVersionUID = 8352293287173990161L;

    private int eventId;//事件id
    private String eventname;//标题
    private String poster;//海报
    private String joins;//参与人数
    private String like;//点赞人数
    private String introduction;//简介
    private String shops;//参与商家
    private String details;//详情介绍
    private String startTime;//开始时间
    private String rule;//规则
    private String endTime;//结束时间
    private String peopleSum;
    private String address;
    /**
     * Stays 0.0 until setLongitude runs; the fallback value is applied by the setter, not the
     * getter.
     */
    private double longitude;
    private double latitude;
    private String count;//最大点赞数
    /**
     * Starts null; getHotValue decides whether it is empty and then stores "0" in its place.
     */
    private String hotValue = null;//当前点赞数
    /**
     * -1 marks that setGotit has never run; after a call it holds the parsed value.
     */
    private int gotit = -1; //用户是否存在抽奖机会0否 其他是

    private String upperLimit; //中奖概率上限
    private String winingName;
    private String winingLevel;
    private String fee;//门票价格
    private String interests;//票面特权
    private String money;//金额
    private String place;
    private String beginTime;//开始时间
    private String validTime;//有效时间
    private String pastTime;//失效时间
    private String nowTime;//现在时间
    private String sponsor;//主办方
    private String telephone;//手机号
    private String title;//标题

    private String shopName;
    private String shopId;
    private String members;
    private int probabilityTempletId;

    private String phone;

    private String pic;

    private String exchangeCode;
    private int getType;
    private String gotTime;

    private String prizeDetail;

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public String getPrizeDetail() {
        return prizeDetail;
    }

    public void setPrizeDetail(String prizeDetail) {
        this.prizeDetail = prizeDetail;
    }

    public String getPastTime() {
        // When isEmpty reports pastTime empty, the assignment inside the conditional stores "0" in
        // the field, so this getter mutates the bean and later reads and toString see "0".
        return isEmpty(pastTime) ? pastTime = "0" : pastTime;
    }

    public void setPastTime(String pastTime) {
        this.pastTime = pastTime;
    }

    public String getValidTime() {
        // Same write-back pattern as getPastTime: an empty validTime becomes the stored string
        // "0".
        return isEmpty(validTime) ? (validTime = "0") : validTime;
    }

    public void setValidTime(String validTime) {
        this.validTime = validTime;
    }

    public int getProbabilityTempletId() {
        return probabilityTempletId;
    }

    public void setProbabilityTempletId(int probabilityTempletId) {
        this.probabilityTempletId = probabilityTempletId;
    }

    public int getGotit() {
        return gotit;
    }

    public void setGotit(String gotit) {
        // Empty input counts as "1", which per the field comment means a chance exists; e.g. ""
        // gives 1 and "0" gives 0. Non-numeric text makes Integer.parseInt throw
        // NumberFormatException to the caller.
        this.gotit = Integer.parseInt(isEmpty(gotit) ? "1" : gotit);
    }

    public String getExchangeCode() {
        return exchangeCode;
    }

    public void setExchangeCode(String exchangeCode) {
        this.exchangeCode = exchangeCode;
    }

    public String getGotTime() {
        return gotTime;
    }

    public void setGotTime(String gotTime) {
        this.gotTime = gotTime;
    }

    public String getWiningName() {
        return winingName;
    }

    public void setWiningName(String winingName) {
        this.winingName = winingName;
    }

    public String getWiningLevel() {
        return winingLevel;
    }

    public void setWiningLevel(String winingLevel) {
        this.winingLevel = winingLevel;
    }

    public String getMembers() {
        // An empty members value is replaced by "0" in the field and returned.
        return isEmpty(members) ? (members = "0") : members;
    }

    public void setMembers(String members) {
        this.members = members;
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public String getCount() {
        // Same write-back of "0" as getMembers, applied to count.
        return isEmpty(count) ? (count = "0") : count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getPeopleSum() {
        return isEmpty(peopleSum) ? (peopleSum = "0") : peopleSum;
    }

    public void setPeopleSum(String peopleSum) {
        this.peopleSum = peopleSum;
    }

    public String getShops() {
        // Same write-back of "0" for an empty shops value.
        return isEmpty(shops) ? (shops = "0") : shops;
    }

    public void setShops(String shops) {
        this.shops = shops;
    }

    public String getHotValue() {
        // Emptiness here is judged by CommonUtils.mUtils.isEmptys rather than the inherited
        // isEmpty used by the other getters; a value judged empty is stored back as "0".
        return CommonUtils.mUtils.isEmptys(hotValue) ? hotValue = "0" : hotValue;
    }

    public void setHotValue(String hotValue) {
        this.hotValue = hotValue;
    }

    public int getGetType() {
        return getType;
    }

    public void setGetType(int getType) {
        this.getType = getType;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        // An empty string takes a fixed fallback longitude instead of leaving the field at 0.0.
        if (isEmpty(longitude))
            this.longitude = 118.111288;
        else {
            try {
                // E.g. "118.2" parses to 118.2 and is stored directly; no range check is applied.
                this.longitude = Double.parseDouble(longitude);
            } catch (Exception e) {
                // Any exception from parsing, e.g. for "abc", takes the same fallback, so no
                // exception reaches the caller.
                this.longitude = 118.111288;
            }
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        // Same empty and parse-failure fallback as setLongitude, with its own constant.
        if (isEmpty(latitude))
            this.latitude = 24.472139;
        else {
            try {
                this.latitude = Double.parseDouble(latitude);
            } catch (Exception e) {
                this.latitude = 24.472139;
            }
        }
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getNowTime() {
        return nowTime;
    }

    public void setNowTime(String nowTime) {
        this.nowTime = nowTime;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getInterests() {
        return interests;
    }

    public void setInterests(String interests) {
        this.interests = interests;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        // Opposite of the getters' defaulting: empty input is stored as null, so getBeginTime can
        // return null.
        this.beginTime = isEmpty(beginTime) ? null : beginTime;
    }

    public String getEndTime() {
        // Unlike beginTime, an empty endTime is written back as "0" when read.
        return isEmpty(endTime) ? endTime = "0" : endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getLike() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getEventname() {
        return eventname;
    }

    public void setEventname(String eventname) {
        this.eventname = eventname;
    }

    public String getJoins() {
        // Same write-back of "0" for an empty joins value.
        return isEmpty(joins) ? (joins = "0") : joins;
    }

    public void setJoins(String joins) {
        this.joins = joins;
    }

    public String getSponsor() {
        return sponsor;
    }

    public void setSponsor(String sponsor) {
        this.sponsor = sponsor;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getUpperLimit() {
        return upperLimit;
    }

    public void setUpperLimit(String upperLimit) {
        this.upperLimit = upperLimit;
    }

    @Override
    public String toString() {
        // Reads fields directly, so an empty field shows its raw value unless its getter has
        // already written "0" back; eventId, coordinates, count, hotValue, peopleSum, shops,
        // members, gotit, validTime, pastTime and the prize fields are left out.
        return "ActivityBean [eventname=" + eventname + ", joins=" + joins + ", like="
                + like + ", rule=" + rule + ", money=" + money + ", title=" + title + ", place="
                + place + ", fee=" + fee + ", sponsor=" + sponsor + ", details=" + details
                + ", interests=" + interests + ", beginTime=" + beginTime + ", endTime=" + endTime
                + ", nowTime=" + nowTime + ", poster=" + poster + ", upperLimit=" + upperLimit
                + ", phone=" + phone + ", telephone=" + telephone + ", pic=" + pic + ", startTime="
                + startTime + ", introduction=" + introduction + ", shopName=" + shopName
                + ", shopId=" + shopId + ", toString()=" + super.toString() + "]";
    }

}
