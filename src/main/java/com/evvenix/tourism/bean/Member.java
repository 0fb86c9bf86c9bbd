/*
 * Holds a member's profile as plain fields, nearly all of them text; only hadInvited is converted,
 * parsed from text to an int by its setter.
 */
package com.evvenix.tourism.bean;

/**
 * Member profile.
 */
public class Member extends BaseBean {
    private static final long serialVersionUID = 601435366068927601L;

    private String cityCode;
    private String email;
    private String empiricValue;
    private String headPic;
    private String nickname;
    /**
     * password is kept in a plain field as given and returned by its getter without change.
     */
    private String password;
    private String phone;
    /**
     * score, empiricValue and sortNumber are strings, so ordering or adding them needs parsing;
     * compared as text, "9" sorts after "10".
     */
    private String score;
    private String sex;
    private String sortNumber;
    private int hadInvited;

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmpiricValue() {
        return empiricValue;
    }

    public void setEmpiricValue(String empiricValue) {
        this.empiricValue = empiricValue;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSortNumber() {
        return sortNumber;
    }

    public void setSortNumber(String sortNumber) {
        this.sortNumber = sortNumber;
    }

    public int getHadInvited() {
        return hadInvited;
    }

    /**
     * Integer.parseInt throws NumberFormatException for null or non-numeric text such as "1.0", so
     * the value must be a whole number in int range; "3" stores 3.
     */
    public void setHadInvited(String hadInvited) {
        this.hadInvited = Integer.parseInt(hadInvited);
    }
}
