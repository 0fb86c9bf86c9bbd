/*
 * Pairs a picture reference, foto, with the shopId of its shop. shopId is text, so compare it with
 * equals rather than ==.
 */
package com.evvenix.tourism.bean;

/**
 * Photo of a shop.
 */
public class ShopPhotos extends BaseBean {
    private static final long serialVersionUID = 597929504306077551L;

    private String foto;
    private String shopId;

    public String getFoto() {
        return foto;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }
}
