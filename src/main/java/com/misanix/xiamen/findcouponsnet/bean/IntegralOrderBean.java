/*
 * Read-only points redemption record parsed from JSON: item name and image, redemption time in
 * milliseconds, and the whole number of points spent.
 */
package com.misanix.xiamen.findcouponsnet.bean;

/**
 * 积分兑换订单（字段名即 JSON 键名）
 */
public class IntegralOrderBean {
    private String title; // 商品名
    private String imgUrl; // 商品图
    private long orderCreateDate; // 兑换时间（毫秒）
    private int integral; // 消耗积分

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public long getOrderCreateDate() {
        return orderCreateDate;
    }

    public int getIntegral() {
        return integral;
    }
}
