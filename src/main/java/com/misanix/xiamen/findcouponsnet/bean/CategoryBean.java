/*
 * Immutable category entry built in code rather than parsed. The constructor fixes name, id and
 * icon resource, and Serializable lets it travel as an Intent or Bundle extra.
 */
package com.misanix.xiamen.findcouponsnet.bean;

import java.io.Serializable;

/**
 * 商品分类：名称、分类 id 和按钮图标
 */
public class CategoryBean implements Serializable {
    private String name; // 分类名
    private int categoryId; // 分类 id
    private int imageRes; // 图标资源 id，0 表示没有

    public CategoryBean(String name, int categoryId, int imageRes) {
        this.name = name;
        this.categoryId = categoryId;
        this.imageRes = imageRes;
    }

    public String getName() {
        return name;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getImageRes() {
        return imageRes;
    }
}
