/*
 * Describes one money entry: an agent ID, an amount and an after-amount (both stored as integer
 * system units and returned divided by 100), a numeric type with its text description, and a
 * creation time as a long.
 */
package com.misanix.xiamen.findcouponsnet.bean;

public class MoneyItemBean {
    private long agentId;//id
    private int amount;//金额，系统单位
    private int afterAmount;//金额余额
    private int type;//类型
    private String typeDesc;//类型文字描述
    private long creationTime;//时间

    public long getAgentId() {
        return agentId;
    }

    public void setAgentId(long agentId) {
        this.agentId = agentId;
    }

    /**
     * Multiplying by 1.0 turns the value into a double before the division, which avoids integer
     * division: 250 gives 2.5 rather than 2.
     */
    public double getAmount() {
        return (amount * 1.0 / 100);
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /**
     * Uses the same scaling as getAmount, so a stored 10050 returns 100.5.
     */
    public double getAfterAmount() {
        return afterAmount * 1.0 / 100;
    }

    public void setAfterAmount(int afterAmount) {
        this.afterAmount = afterAmount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public void setTypeDesc(String typeDesc) {
        this.typeDesc = typeDesc;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    /**
     * Prints the raw integer units, not the scaled values that the getters return.
     */
    @Override
    public String toString() {
        return "MoneyItemBean{" +
                "agentId=" + agentId +
                ", amount=" + amount +
                ", afterAmount=" + afterAmount +
                ", type=" + type +
                ", typeDesc='" + typeDesc + '\'' +
                ", creationTime=" + creationTime +
                '}';
    }
}
