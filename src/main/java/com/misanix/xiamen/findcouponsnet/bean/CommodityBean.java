/*
 * Read-only points-mall item parsed from JSON: name, image, required points as a whole number and
 * the market price as a double.
 */
package com.misanix.xiamen.findcouponsnet.bean;

/**
 * 积分商城商品（字段名即 JSON 键名）
 */
public class CommodityBean {
    private String title; // 商品名
    private String imgUrl; // 商品图
    private int integral; // 所需积分
    private double marketPrice; // 原价

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getIntegral() {
        return integral;
    }

    public double getMarketPrice() {
        return marketPrice;
    }
}
