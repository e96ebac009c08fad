/*
 * Holds three commission rates as doubles behind plain getters and setters. Nothing checks the
 * range, so any value, negative or above 1, is stored and returned unchanged, and each rate reads
 * 0.0 until its setter runs.
 */
package com.misanix.xiamen.findcouponsnet.bean;

public class ProfitRateBean {
    /**
     * 自推佣金比例
     */
    private double profitToSelfRate;
    /**
     * 推荐师高级会员推荐普通会员的获得直推补贴的比例
     */
    private double toAdvanceAwardRate;
    /**
     * 统一显示佣金比例
     */
    private double FixProfitRate;

    public double getProfitToSelfRate() {
        return profitToSelfRate;
    }

    public void setProfitToSelfRate(double profitToSelfRate) {
        this.profitToSelfRate = profitToSelfRate;
    }

    public double getToAdvanceAwardRate() {
        return toAdvanceAwardRate;
    }

    public void setToAdvanceAwardRate(double toAdvanceAwardRate) {
        this.toAdvanceAwardRate = toAdvanceAwardRate;
    }

    public double getFixProfitRate() {
        return FixProfitRate;
    }

    /**
     * The field name is capitalised, so the parameter differs in case and the assignment needs no
     * this prefix.
     */
    public void setFixProfitRate(double fixProfitRate) {
        FixProfitRate = fixProfitRate;
    }
}
