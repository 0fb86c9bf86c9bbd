/*
 * Different answers share this one shape, so in any given answer some fields stay null. member
 * holds a single Member, list holds many, and name and url are plain text.
 */
package com.evvenix.tourism.bean;

import java.util.List;

/**
 * Login answer: the member, the third-party name and avatar url, and the ranking list with its
 * total.
 */
public class UserInfo extends BaseBean {
    private static final long serialVersionUID = 152316876073603297L;

    private Member member;
    private String name;
    private String url;
    /**
     * The list reference is stored and returned as given, without a copy.
     */
    private List<Member> list;
    /**
     * totalCount is text and nothing here ties it to list.size(), so parse it before using it as a
     * count.
     */
    private String totalCount;

    public Member getMember() {
        return member;
    }

    public void setMember(Member member) {
        this.member = member;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<Member> getList() {
        return list;
    }

    public void setList(List<Member> list) {
        this.list = list;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }
}
