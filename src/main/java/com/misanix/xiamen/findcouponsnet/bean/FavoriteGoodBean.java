/*
 * Pairs a goods ID with a flag saying whether the item is marked as collected, using plain getter
 * and setter pairs; the flag defaults to false.
 */
package com.misanix.xiamen.findcouponsnet.bean;

public class FavoriteGoodBean {
    private String goodsId;
    private boolean isCollection;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public boolean isCollection() {
        return isCollection;
    }

    public void setCollection(boolean collection) {
        isCollection = collection;
    }
}
