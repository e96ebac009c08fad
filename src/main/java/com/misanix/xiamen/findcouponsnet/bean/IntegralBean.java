/*
 * One points ledger line parsed from JSON. amount and remainAmount are doubles, so fractional
 * points survive parsing, and creationTime is a millisecond timestamp.
 */
package com.misanix.xiamen.findcouponsnet.bean;

/**
 * 积分明细一条（字段名即 JSON 键名）
 */
public class IntegralBean {
    private String integralType; // 类型说明
    private double amount; // 变动积分
    private double remainAmount; // 剩余积分
    private long creationTime; // 时间（毫秒）

    public String getIntegralType() {
        return integralType;
    }

    public double getAmount() {
        return amount;
    }

    public double getRemainAmount() {
        return remainAmount;
    }

    public long getCreationTime() {
        return creationTime;
    }
}
