/*
 * Groups a member with a list of coin records, each a ShakeBean, as two plain fields.
 */
package com.evvenix.tourism.bean;

import java.util.List;

/**
 * Coin record page: the member and the records.
 */
public class GoldRecord extends BaseBean {
    private static final long serialVersionUID = 603178724444545415L;

    /**
     * Null until set; the getter returns the list itself, so callers that change it change this
     * record.
     */
    private List<ShakeBean> list;
    private Member member;

    public List<ShakeBean> getList() {
        return list;
    }

    public void setList(List<ShakeBean> list) {
        this.list = list;
    }

    public Member getMember() {
        return member;
    }

    public void setMember(Member member) {
        this.member = member;
    }
}
