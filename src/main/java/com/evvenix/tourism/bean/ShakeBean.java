/*
 * Records one member action. memberId, memberName and memberPic identify who acted, objId and
 * objName identify the object acted on, and type is an int code. actionDesc and descr carry free
 * text, and happenTime and score carry values as received.
 */
package com.evvenix.tourism.bean;

/**
 * One member action (shake, focus, coin record …).
 */
public class ShakeBean extends BaseBean {
    private static final long serialVersionUID = 337180374642845302L;

    private String actionDesc;
    private String descr;
    /**
     * happenTime is kept as text, with no parsing or format check, so any ordering by time must
     * parse it first.
     */
    private String happenTime;
    private int memberId;
    private String memberName;
    private String memberPic;
    private int objId;
    private String objName;
    /**
     * score is a string, so callers must parse it before doing any arithmetic or numeric
     * comparison with it.
     */
    private String score;
    /**
     * The int fields read 0 until set, so a 0 type or id cannot be told apart from a missing one.
     */
    private int type;

    public String getActionDesc() {
        return actionDesc;
    }

    public void setActionDesc(String actionDesc) {
        this.actionDesc = actionDesc;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getHappenTime() {
        return happenTime;
    }

    public void setHappenTime(String happenTime) {
        this.happenTime = happenTime;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMemberPic() {
        return memberPic;
    }

    public void setMemberPic(String memberPic) {
        this.memberPic = memberPic;
    }

    public int getObjId() {
        return objId;
    }

    public void setObjId(int objId) {
        this.objId = objId;
    }

    public String getObjName() {
        return objName;
    }

    public void setObjName(String objName) {
        this.objName = objName;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
