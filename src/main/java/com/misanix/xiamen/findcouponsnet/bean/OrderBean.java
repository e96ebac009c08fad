/*
 * Read-only promotion order parsed from JSON. Field names are the keys, so basicsAmount here stays
 * distinct from MessageBean's basicAmount and neither may be renamed. Status is an int code, and
 * both timestamps are in milliseconds.
 */
package com.misanix.xiamen.findcouponsnet.bean;

/**
 * 推广（合伙人）订单（字段名即 JSON 键名）
 */
public class OrderBean {
    private String orderSN; // 订单号
    /**
     * Kept as text, so large ids never pass through a numeric type.
     */
    private String goodsId; // 商品 id
    private String goodsName; // 商品名
    private String goodsThumbnailUrl; // 商品缩略图
    private long orderCreateTime; // 下单时间（毫秒）
    private long orderUpdateTime; // 结算时间（毫秒），0 表示没有
    private int orderStatus; // 订单状态 1-9
    private double orderAmount; // 消费金额
    private double basicsAmount; // 基础佣金
    private double rewardAmount; // 奖励佣金

    public String getOrderSN() {
        return orderSN;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsThumbnailUrl() {
        return goodsThumbnailUrl;
    }

    public long getOrderCreateTime() {
        return orderCreateTime;
    }

    public long getOrderUpdateTime() {
        return orderUpdateTime;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public double getOrderAmount() {
        return orderAmount;
    }

    public double getBasicsAmount() {
        return basicsAmount;
    }

    public double getRewardAmount() {
        return rewardAmount;
    }
}
