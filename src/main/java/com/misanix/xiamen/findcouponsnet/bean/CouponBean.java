/*
 * Serializable holder for one coupon lookup: a status code and message, a commission rate, a
 * coupon value, start and end times as longs, and a click URL. The accessors pass values through
 * unchanged, and toString lists every field, putting quotes around the two text values.
 */
package com.misanix.xiamen.findcouponsnet.bean;

import java.io.Serializable;

/**
 * There is no explicit serialVersionUID, so the JVM computes one from the class shape. Adding or
 * removing a field therefore stops earlier serialized copies from being read back.
 */
public class CouponBean implements Serializable {

    /**
     * The code and message are stored side by side, and nothing in this class interprets the code.
     */
    private int code;
    private double maxCommissionRate;//返利
    private double coupon;//优惠券
    /**
     * Start and end times are raw longs. The class does not check that start comes before end or
     * fix which time unit is used.
     */
    private long couponStartTime;
    private long couponEndTime;
    private String message;
    private String couponClickUrl;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public double getMaxCommissionRate() {
        return maxCommissionRate;
    }

    public void setMaxCommissionRate(double maxCommissionRate) {
        this.maxCommissionRate = maxCommissionRate;
    }

    public double getCoupon() {
        return coupon;
    }

    public void setCoupon(double coupon) {
        this.coupon = coupon;
    }

    public long getCouponStartTime() {
        return couponStartTime;
    }

    public void setCouponStartTime(long couponStartTime) {
        this.couponStartTime = couponStartTime;
    }

    public long getCouponEndTime() {
        return couponEndTime;
    }

    public void setCouponEndTime(long couponEndTime) {
        this.couponEndTime = couponEndTime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCouponClickUrl() {
        return couponClickUrl;
    }

    public void setCouponClickUrl(String couponClickUrl) {
        this.couponClickUrl = couponClickUrl;
    }

    @Override
    public String toString() {
        return "CouponBean{" +
                "code=" + code +
                ", maxCommissionRate=" + maxCommissionRate +
                ", coupon=" + coupon +
                ", couponStartTime=" + couponStartTime +
                ", couponEndTime=" + couponEndTime +
                ", message='" + message + '\'' +
                ", couponClickUrl='" + couponClickUrl + '\'' +
                '}';
    }
}
