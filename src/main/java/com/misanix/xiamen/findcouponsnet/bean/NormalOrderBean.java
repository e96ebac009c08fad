/*
 * Carries one order record as plain fields with pass-through getters and setters: identifiers,
 * category, amounts, commodity count and info, image URL, platform, several timestamps as longs,
 * order type, shop, status, refund values, a phone number, an evaluation, a bonus and an image
 * status. No accessor converts, checks or derives anything, so amounts come back in whatever unit
 * they were set in. checkAmount alone is a boxed Double, which lets null stand for an absent
 * value, while every other number defaults to 0 when unset.
 */
package com.misanix.xiamen.findcouponsnet.bean;

public class NormalOrderBean {
    /**
     * The numeric id and the string tbOrderId are separate fields, and nothing in this class links
     * one to the other.
     */
    private long id;
    private String category;
    /**
     * Unboxing this into a double throws NullPointerException when it is null, so callers must
     * test for null first.
     */
    private Double checkAmount; // 到账金额，可能为null
    /**
     * checkDate and the other long timestamps read 0 when unset, and no time unit is fixed here.
     */
    private long checkDate;
    private int commodityCount; // 商品数量
    private String commodityInfo; // 商品信息，可能为null
    private String commodityImgUrl; // 商品图片
    private String dealPlatform; // 交易平台
    private long orderCreateDate;
    private long orderInputDate;
    /**
     * orderType and status are free text that the class accepts without checking, so any logic
     * based on them must match the exact strings.
     */
    private String orderType; // 订单类型
    /**
     * payAmount, price, returnMoney, returnIntegral and bonus are plain doubles with no scaling,
     * unlike the cent-based getters in MainDataBean and MoneyDetailBean.
     */
    private double payAmount; // 支付金额
    private double price; // 售价
    private String shopName; // 店铺名称
    private String status; // 状态
    private String tbOrderId;
    private double returnIntegral; //退还积分值
    private double returnMoney; //退款金额
    /**
     * Kept as a String, which preserves leading zeros or a leading '+' that a numeric type would
     * drop.
     */
    private String phoneNumber; //手机号码
    private long creationTime;
    /**
     * resultEvaluation and imageStatus are raw numbers with no range or meaning defined in this
     * class.
     */
    private double resultEvaluation;
    private double bonus;
    private int imageStatus;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Returns the same Double object that was stored, which may be null.
     */
    public Double getCheckAmount() {
        return checkAmount;
    }

    public void setCheckAmount(Double checkAmount) {
        this.checkAmount = checkAmount;
    }

    public long getCheckDate() {
        return checkDate;
    }

    public void setCheckDate(long checkDate) {
        this.checkDate = checkDate;
    }

    public int getCommodityCount() {
        return commodityCount;
    }

    public void setCommodityCount(int commodityCount) {
        this.commodityCount = commodityCount;
    }

    public String getCommodityInfo() {
        return commodityInfo;
    }

    public void setCommodityInfo(String commodityInfo) {
        this.commodityInfo = commodityInfo;
    }

    public String getCommodityImgUrl() {
        return commodityImgUrl;
    }

    public void setCommodityImgUrl(String commodityImgUrl) {
        this.commodityImgUrl = commodityImgUrl;
    }

    public String getDealPlatform() {
        return dealPlatform;
    }

    public void setDealPlatform(String dealPlatform) {
        this.dealPlatform = dealPlatform;
    }


    public long getOrderCreateDate() {
        return orderCreateDate;
    }

    public void setOrderCreateDate(long orderCreateDate) {
        this.orderCreateDate = orderCreateDate;
    }

    public long getOrderInputDate() {
        return orderInputDate;
    }

    public void setOrderInputDate(long orderInputDate) {
        this.orderInputDate = orderInputDate;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public double getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(double payAmount) {
        this.payAmount = payAmount;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTbOrderId() {
        return tbOrderId;
    }

    public void setTbOrderId(String tbOrderId) {
        this.tbOrderId = tbOrderId;
    }

    /**
     * Both refund fields start at 0.0, so an order with no refund looks the same as one whose
     * refund values were never filled in.
     */
    public double getReturnIntegral() {
        return returnIntegral;
    }

    public void setReturnIntegral(double returnIntegral) {
        this.returnIntegral = returnIntegral;
    }

    public double getReturnMoney() {
        return returnMoney;
    }

    public void setReturnMoney(double returnMoney) {
        this.returnMoney = returnMoney;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    public double getResultEvaluation() {
        return resultEvaluation;
    }

    public void setResultEvaluation(double resultEvaluation) {
        this.resultEvaluation = resultEvaluation;
    }

    public double getBonus() {
        return bonus;
    }

    public void setBonus(double bonus) {
        this.bonus = bonus;
    }

    /**
     * Returns the int as set, and any value is accepted because the setter does no range check.
     */
    public int getImageStatus() {
        return imageStatus;
    }

    public void setImageStatus(int imageStatus) {
        this.imageStatus = imageStatus;
    }
}
