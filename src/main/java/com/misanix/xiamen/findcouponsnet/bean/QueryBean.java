/*
 * Carries one order row as plain data: the goods name, thumbnail and price, two amount strings,
 * the order number, four time strings, a phone number, tgType and an integer status. Every value
 * comes back through its getter exactly as the setter stored it, with no parsing or unit change.
 * All fields are String or int, so default Java serialization covers the whole object.
 */
package com.misanix.xiamen.findcouponsnet.bean;

import java.io.Serializable;

public class QueryBean implements Serializable {

    private String goodsName;
    /**
     * The price and both amounts are text, so their format and unit are whatever the producer
     * sent; unlike the money getters in UserBean, nothing here divides by 100.
     */
    private String goodsPrice;
    private String basicsAmount;
    private String estAmount;
    private String orderSn;
    /**
     * The four time values are free-form strings; no format is checked or parsed here.
     */
    private String creationTime;
    private String creationTeamTime;
    private String creationRecTime;
    private String verifyTime;

    /**
     * This is a primitive int, so an unset status reads 0 and cannot be told apart from a real
     * status of 0.
     */
    private int orderStatus;
    private String goodsThumbnailUrl;
    private String phoneNumber;

    private String tgType;

    public String getTgType() {
        return tgType;
    }

    public void setTgType(String tgType) {
        this.tgType = tgType;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getGoodsThumbnailUrl() {
        return goodsThumbnailUrl;
    }

    public void setGoodsThumbnailUrl(String goodsThumbnailUrl) {
        this.goodsThumbnailUrl = goodsThumbnailUrl;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getBasicsAmount() {
        return basicsAmount;
    }

    public void setBasicsAmount(String basicsAmount) {
        this.basicsAmount = basicsAmount;
    }

    public String getEstAmount() {
        return estAmount;
    }

    public void setEstAmount(String estAmount) {
        this.estAmount = estAmount;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(String creationTime) {
        this.creationTime = creationTime;
    }

    public String getCreationTeamTime() {
        return creationTeamTime;
    }

    public void setCreationTeamTime(String creationTeamTime) {
        this.creationTeamTime = creationTeamTime;
    }

    public String getCreationRecTime() {
        return creationRecTime;
    }

    public void setCreationRecTime(String creationRecTime) {
        this.creationRecTime = creationRecTime;
    }

    public String getVerifyTime() {
        return verifyTime;
    }

    public void setVerifyTime(String verifyTime) {
        this.verifyTime = verifyTime;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }
}
