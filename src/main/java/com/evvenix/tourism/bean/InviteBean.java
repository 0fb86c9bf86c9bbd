/*
 * Holds three plain strings, the dzqMember name and head picture and the order detail name, with
 * matching accessors and no checks; no order id is kept, so the invitation is tied to its order
 * only by that name.
 */
package com.evvenix.tourism.bean;

/**
 * Invitation of a member to an order.
 */
public class InviteBean extends BaseBean {
    private static final long serialVersionUID = 139257559756296723L;

    private String dzqMemberHeadPic;
    private String dzqMemberName;
    private String orderDetailName;

    public String getDzqMemberHeadPic() {
        return dzqMemberHeadPic;
    }

    public void setDzqMemberHeadPic(String dzqMemberHeadPic) {
        this.dzqMemberHeadPic = dzqMemberHeadPic;
    }

    public String getDzqMemberName() {
        return dzqMemberName;
    }

    public void setDzqMemberName(String dzqMemberName) {
        this.dzqMemberName = dzqMemberName;
    }

    public String getOrderDetailName() {
        return orderDetailName;
    }

    public void setOrderDetailName(String orderDetailName) {
        this.orderDetailName = orderDetailName;
    }
}
