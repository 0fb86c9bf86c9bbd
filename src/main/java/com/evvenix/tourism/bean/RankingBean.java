/*
 * Holds one coin rule or coin shop item as plain text fields with matching accessors; the same
 * class serves both, so a field one kind lacks stays null.
 */
package com.evvenix.tourism.bean;

/**
 * Coin rule or coin shop item.
 */
public class RankingBean extends BaseBean {
    private static final long serialVersionUID = 681338396680066916L;

    /**
     * credit and score are strings, so sorting items by them compares text unless parsed, and
     * "100" comes before "20".
     */
    private String credit;
    private String name;
    private String note;
    private String pic;
    private String rule;
    private String score;

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
