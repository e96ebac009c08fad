/*
 * Read-only team member record parsed from JSON: account, join time in milliseconds and
 * contributed commission, exposed only through getters.
 */
package com.misanix.xiamen.findcouponsnet.bean;

/**
 * 团队成员（合伙人）（字段名即 JSON 键名）
 */
public class AgentTeamBean {
    private String account; // 账号
    private long creationTime; // 加入时间（毫秒）
    private double price; // 贡献佣金

    public String getAccount() {
        return account;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public double getPrice() {
        return price;
    }
}
