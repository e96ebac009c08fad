/*
 * Pairs a channel id with its name; both are set in the constructor and have no setters
 * afterwards.
 */
package com.misanix.xiamen.findcouponsnet.bean;

/**
 * 淘宝频道：频道 id 和名称
 */
public class TaoBaoTypeBean {
    private int id; // 频道 id
    private String name; // 频道名

    public TaoBaoTypeBean(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
