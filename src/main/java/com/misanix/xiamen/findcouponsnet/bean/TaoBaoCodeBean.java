/*
 * Serializable holder for one tab item's name, readable only through getName.
 */
package com.misanix.xiamen.findcouponsnet.bean;

import java.io.Serializable;

/**
 * 淘宝 tab 一项（字段名即 JSON 键名）
 */
public class TaoBaoCodeBean implements Serializable {
    private String name; // 名称

    public String getName() {
        return name;
    }
}
