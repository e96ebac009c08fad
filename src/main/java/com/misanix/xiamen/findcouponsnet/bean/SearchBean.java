/*
 * Holds one search-history keyword, set once in the constructor and read back through getName.
 */
package com.misanix.xiamen.findcouponsnet.bean;

/**
 * 搜索历史一条，以 JSON 列表存在本地（字段名即 JSON 键名）
 */
public class SearchBean {
    private String name; // 关键词

    public SearchBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
