/*
 * Holds an account money summary and its list of entries. Four totals are stored as integer cents
 * and returned divided by 100.0, and the MoneyItemBean list is kept as given. For example, a
 * stored balance of 12345 reads back as 123.45. The setters take cents while the getters return
 * the scaled value, so values must not be copied straight from a getter into a setter.
 */
package com.misanix.xiamen.findcouponsnet.bean;

import java.util.ArrayList;

public class MoneyDetailBean {
    private int balanceMoney;//账户余额
    private int notArrivedMoney;//未到账余额
    private int accumulativeMoney;//累计提现
    private int estimateProfit;//本月预估收益
    private ArrayList<MoneyItemBean> details;

    public double getBalanceMoney() {
        return balanceMoney / 100.0;
    }

    public void setBalanceMoney(int balanceMoney) {
        this.balanceMoney = balanceMoney;
    }

    public double getNotArrivedMoney() {
        return notArrivedMoney / 100.0;
    }

    public void setNotArrivedMoney(int notArrivedMoney) {
        this.notArrivedMoney = notArrivedMoney;
    }

    public double getAccumulativeMoney() {
        return accumulativeMoney / 100.0;
    }

    public void setAccumulativeMoney(int accumulativeMoney) {
        this.accumulativeMoney = accumulativeMoney;
    }

    public double getEstimateProfit() {
        return estimateProfit / 100.0;
    }

    public void setEstimateProfit(int estimateProfit) {
        this.estimateProfit = estimateProfit;
    }

    /**
     * Returns the list object itself, which is null if setDetails was never called.
     */
    public ArrayList<MoneyItemBean> getDetails() {
        return details;
    }

    public void setDetails(ArrayList<MoneyItemBean> details) {
        this.details = details;
    }

}
