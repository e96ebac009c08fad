/*
 * Contact entry built in code, pairing a display name with the number or account to show; nothing
 * can change it after construction.
 */
package com.misanix.xiamen.findcouponsnet.bean;

/**
 * 客服联系方式
 */
public class HelpBean {
    private String name; // 名称
    private String number; // 号码或账号

    public HelpBean(String name, String number) {
        this.name = name;
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }
}
