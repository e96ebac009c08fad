/*
 * One tab of the circle list parsed from JSON; it is Serializable so it can be passed as an extra.
 */
package com.misanix.xiamen.findcouponsnet.bean;

import java.io.Serializable;

/**
 * 券圈的一个 tab（字段名即 JSON 键名）
 */
public class CircleTypeBean implements Serializable {
    private long id; // 类型 id
    private String title; // tab 标题

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
