/*
 * Holds an agent's earnings summary as plain fields with getter and setter pairs: an overall
 * total, order counts for today, yesterday and the month, and money figures for four groups (this
 * month's and last month's balances, and estimates for the month, yesterday and today). Each group
 * is split into a total plus self, first-level and second-level parts. Every accessor stores or
 * returns the value unchanged, with no scaling, rounding or validation, so the unit a caller
 * writes is the unit a reader gets back. Fields that are never set read as 0, so a missing figure
 * looks the same as a real zero.
 */
package com.misanix.xiamen.findcouponsnet.bean;

public class AgentEarningBean {
    private double totalMoney;//总收益
    /**
     * The order counts are whole numbers kept as long, and an unset count reads as 0.
     */
    private long todayOrders;//当日订单
    private long yesterdayOrders;//昨日订单
    private long monthOrders;//当月订单
    /**
     * Current-month balance figures are a total followed by self, first-level and second-level
     * parts. No code checks that the three parts add up to the total.
     */
    private double monthTotalBalance;
    private double monthSelfBalance;
    private double monthFirstLevelBalance;
    private double monthSecondLevelBalance;

    /**
     * Previous-month balances use the same four-way split. These fields are separate from the
     * current-month ones, and nothing moves values across when a month ends, so the caller must
     * set both sets.
     */
    private double lastMonthTotalBalance;
    private double lastMonthSelfBalance;
    private double lastMonthFirstLevelBalance;
    private double lastMonthSecondLevelBalance;

    //本月预估
    private double monthTotalBudget;
    /**
     * The monthly estimate parts follow the same total, self, first-level and second-level split
     * as the balances, and they are likewise never checked against each other.
     */
    private double monthSelfBudget;
    private double monthFirstLevelBudget;
    private double monthSecondLevelBudget;

    //昨日预估
    private double yesterdayTotalBudget;
    /**
     * Yesterday's estimates are kept apart from today's, and a change of day does not shift
     * today's values into these fields.
     */
    private double yesterdaySelfBudget;
    private double yesterdayFirstLevelBudget;
    private double yesterdaySecondLevelBudget;

    //今日预估
    private double todayTotalBudget;
    /**
     * These doubles hold whatever fraction the setter receives. For example,
     * setTodaySelfBudget(1.5) makes getTodaySelfBudget() return 1.5.
     */
    private double todaySelfBudget;
    private double todayFirstLevelBudget;
    private double todaySecondLevelBudget;

    /**
     * Returns the raw stored double with no division by 100, unlike the cent-based getters in
     * MainDataBean and MoneyDetailBean.
     */
    public double getMonthTotalBalance() {
        return monthTotalBalance;
    }

    public void setMonthTotalBalance(double monthTotalBalance) {
        this.monthTotalBalance = monthTotalBalance;
    }

    public double getMonthSelfBalance() {
        return monthSelfBalance;
    }

    public void setMonthSelfBalance(double monthSelfBalance) {
        this.monthSelfBalance = monthSelfBalance;
    }

    public double getMonthFirstLevelBalance() {
        return monthFirstLevelBalance;
    }

    public void setMonthFirstLevelBalance(double monthFirstLevelBalance) {
        this.monthFirstLevelBalance = monthFirstLevelBalance;
    }

    public double getMonthSecondLevelBalance() {
        return monthSecondLevelBalance;
    }

    public void setMonthSecondLevelBalance(double monthSecondLevelBalance) {
        this.monthSecondLevelBalance = monthSecondLevelBalance;
    }

    public double getLastMonthTotalBalance() {
        return lastMonthTotalBalance;
    }

    public void setLastMonthTotalBalance(double lastMonthTotalBalance) {
        this.lastMonthTotalBalance = lastMonthTotalBalance;
    }

    public double getLastMonthSelfBalance() {
        return lastMonthSelfBalance;
    }

    public void setLastMonthSelfBalance(double lastMonthSelfBalance) {
        this.lastMonthSelfBalance = lastMonthSelfBalance;
    }

    public double getLastMonthFirstLevelBalance() {
        return lastMonthFirstLevelBalance;
    }

    public void setLastMonthFirstLevelBalance(double lastMonthFirstLevelBalance) {
        this.lastMonthFirstLevelBalance = lastMonthFirstLevelBalance;
    }

    public double getLastMonthSecondLevelBalance() {
        return lastMonthSecondLevelBalance;
    }

    public void setLastMonthSecondLevelBalance(double lastMonthSecondLevelBalance) {
        this.lastMonthSecondLevelBalance = lastMonthSecondLevelBalance;
    }

    public double getMonthTotalBudget() {
        return monthTotalBudget;
    }

    public void setMonthTotalBudget(double monthTotalBudget) {
        this.monthTotalBudget = monthTotalBudget;
    }

    public double getMonthSelfBudget() {
        return monthSelfBudget;
    }

    public void setMonthSelfBudget(double monthSelfBudget) {
        this.monthSelfBudget = monthSelfBudget;
    }

    public double getMonthFirstLevelBudget() {
        return monthFirstLevelBudget;
    }

    public void setMonthFirstLevelBudget(double monthFirstLevelBudget) {
        this.monthFirstLevelBudget = monthFirstLevelBudget;
    }

    public double getMonthSecondLevelBudget() {
        return monthSecondLevelBudget;
    }

    public void setMonthSecondLevelBudget(double monthSecondLevelBudget) {
        this.monthSecondLevelBudget = monthSecondLevelBudget;
    }

    public double getYesterdayTotalBudget() {
        return yesterdayTotalBudget;
    }

    public void setYesterdayTotalBudget(double yesterdayTotalBudget) {
        this.yesterdayTotalBudget = yesterdayTotalBudget;
    }

    public double getYesterdaySelfBudget() {
        return yesterdaySelfBudget;
    }

    public void setYesterdaySelfBudget(double yesterdaySelfBudget) {
        this.yesterdaySelfBudget = yesterdaySelfBudget;
    }

    public double getYesterdayFirstLevelBudget() {
        return yesterdayFirstLevelBudget;
    }

    public void setYesterdayFirstLevelBudget(double yesterdayFirstLevelBudget) {
        this.yesterdayFirstLevelBudget = yesterdayFirstLevelBudget;
    }

    public double getYesterdaySecondLevelBudget() {
        return yesterdaySecondLevelBudget;
    }

    public void setYesterdaySecondLevelBudget(double yesterdaySecondLevelBudget) {
        this.yesterdaySecondLevelBudget = yesterdaySecondLevelBudget;
    }

    public double getTodayTotalBudget() {
        return todayTotalBudget;
    }

    public void setTodayTotalBudget(double todayTotalBudget) {
        this.todayTotalBudget = todayTotalBudget;
    }

    public double getTodaySelfBudget() {
        return todaySelfBudget;
    }

    public void setTodaySelfBudget(double todaySelfBudget) {
        this.todaySelfBudget = todaySelfBudget;
    }

    public double getTodayFirstLevelBudget() {
        return todayFirstLevelBudget;
    }

    public void setTodayFirstLevelBudget(double todayFirstLevelBudget) {
        this.todayFirstLevelBudget = todayFirstLevelBudget;
    }

    public double getTodaySecondLevelBudget() {
        return todaySecondLevelBudget;
    }

    public void setTodaySecondLevelBudget(double todaySecondLevelBudget) {
        this.todaySecondLevelBudget = todaySecondLevelBudget;
    }

    /**
     * The overall total is stored on its own, and the class never derives it from the period
     * fields, so it can differ from any sum of them.
     */
    public double getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(double totalMoney) {
        this.totalMoney = totalMoney;
    }

    /**
     * Order-count getters return the long exactly as set, and the setters accept any value,
     * including negatives.
     */
    public long getTodayOrders() {
        return todayOrders;
    }

    public void setTodayOrders(long todayOrders) {
        this.todayOrders = todayOrders;
    }

    public long getYesterdayOrders() {
        return yesterdayOrders;
    }

    public void setYesterdayOrders(long yesterdayOrders) {
        this.yesterdayOrders = yesterdayOrders;
    }

    public long getMonthOrders() {
        return monthOrders;
    }

    public void setMonthOrders(long monthOrders) {
        this.monthOrders = monthOrders;
    }
}
