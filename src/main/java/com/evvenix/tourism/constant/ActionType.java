/*
 * Lists the user actions that carry a numeric code; each constant stores its code, 1 through 12 in
 * declaration order, and getType returns it.
 */
package com.evvenix.tourism.constant;

public enum ActionType {
    ACION_FIRST_LOGIN(1),ACION_BIND_PHONE(2),ACION_LOGIN(3),ACION_SHOP_SIGN(4),ACION_SHOP_COMMENT(5),ACION_SHARE(6),ACION_COUPON_USE(7),ACION_SHAKE(8),ACION_UPDATE_MSG(9),ACION_SHOP_FOCUS(10),ACION_GIFTS_EXCHANES(11),ACION_LOTTERY(12);

    private final int type;
    ActionType(int type) {
        this.type = type;
    }
    public int getType() {
        return type;
    }
}
