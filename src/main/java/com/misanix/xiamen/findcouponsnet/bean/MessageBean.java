/*
 * One message parsed from JSON, where type selects which of five layouts shows it. Field names are
 * the JSON keys, so renaming any field, even to change casing such as imageURL, syscontent or
 * orderlogAmount, changes the key it binds to. The bean is read-only and eventTime is in
 * milliseconds.
 */
package com.misanix.xiamen.findcouponsnet.bean;

/**
 * 消息一条，type 1-5 对应五种布局（字段名即 JSON 键名）
 */
public class MessageBean {
    private int type; // 消息类型 1-5
    private long eventTime; // 时间（毫秒）
    private String orderSN; // 订单号
    private double orderAmount; // 实付金额
    private double basicAmount; // 基础收益
    private double rewardAmount; // 奖励收益
    private double orderlogAmount; // 预估收益
    private String fromAgentPhoneNumber; // 推广人手机号
    private String goodsName; // 商品名
    private String tips; // 提示，可为空
    private String content; // 内容
    private String imageURL; // 图片地址
    private String syscontent; // 系统消息内容
    private String url; // 点击跳转地址，可为空

    public int getType() {
        return type;
    }

    public long getEventTime() {
        return eventTime;
    }

    public String getOrderSN() {
        return orderSN;
    }

    public double getOrderAmount() {
        return orderAmount;
    }

    public double getBasicAmount() {
        return basicAmount;
    }

    public double getRewardAmount() {
        return rewardAmount;
    }

    public double getOrderlogAmount() {
        return orderlogAmount;
    }

    public String getFromAgentPhoneNumber() {
        return fromAgentPhoneNumber;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getTips() {
        return tips;
    }

    public String getContent() {
        return content;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getSyscontent() {
        return syscontent;
    }

    public String getUrl() {
        return url;
    }
}
