/*
 * Records one money log line tied to an order: order and check times, the amount, order ID, a log
 * type with its message, a relationship code, source and target agent IDs, an account string with
 * a name, and two payout flags. Every accessor passes values through unchanged. Unlike
 * MoneyItemBean, amount is a double that is stored and returned as is, with no division by 100.
 */
package com.misanix.xiamen.findcouponsnet.bean;

public class MoneyLogBeanV2 {
    private long orderCreateDate;//下单时间
    private long checkDate;//验证时间
    private double amount; //收益
    private long orderId;//订单ID
    /**
     * logType and relationship are raw ints, and nothing here maps them to meanings. logTypeMsg is
     * set on its own, so the code and its message can disagree.
     */
    private int logType;
    private int relationship;
    private long creationTime;
    /**
     * The accessors getZFBAcount and setZFBAcount copy this field name exactly, so renaming the
     * field means renaming both accessors as well.
     */
    private String ZFBAcount;
    private String name;
    /**
     * isPayoff and finishedMoney are independent flags, and no code keeps them consistent with
     * each other.
     */
    private boolean isPayoff;//是否已经发放
    private boolean finishedMoney;//是否可以提现状态
    /**
     * Both agent IDs default to 0 when unset, so an unset ID cannot be told apart from a real ID
     * of 0.
     */
    private long fromAgentId;
    private long toAgentId;
    private String logTypeMsg;//消息

    public long getToAgentId() {
        return toAgentId;
    }

    public void setToAgentId(long toAgentId) {
        this.toAgentId = toAgentId;
    }

    public long getFromAgentId() {
        return fromAgentId;
    }

    public void setFromAgentId(long fromAgentId) {
        this.fromAgentId = fromAgentId;
    }

    public int getRelationship() {
        return relationship;
    }

    public void setRelationship(int relationship) {
        this.relationship = relationship;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public int getLogType() {
        return logType;
    }

    public void setLogType(int logType) {
        this.logType = logType;
    }

    public long getCheckDate() {
        return checkDate;
    }

    public void setCheckDate(long checkDate) {
        this.checkDate = checkDate;
    }

    public long getOrderCreateDate() {
        return orderCreateDate;
    }

    public void setOrderCreateDate(long orderCreateDate) {
        this.orderCreateDate = orderCreateDate;
    }

    public boolean isFinishedMoney() {
        return finishedMoney;
    }

    public void setFinishedMoney(boolean finishedMoney) {
        this.finishedMoney = finishedMoney;
    }

    public String getZFBAcount() {
        return ZFBAcount;
    }

    public void setZFBAcount(String ZFBAcount) {
        this.ZFBAcount = ZFBAcount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isPayoff() {
        return isPayoff;
    }

    /**
     * The setter is named setPayoff but writes isPayoff, which pairs with the isPayoff() getter in
     * the usual boolean bean style.
     */
    public void setPayoff(boolean payoff) {
        isPayoff = payoff;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    public String getLogTypeMsg() {
        return logTypeMsg;
    }

    public void setLogTypeMsg(String logTypeMsg) {
        this.logTypeMsg = logTypeMsg;
    }
}
