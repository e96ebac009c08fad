/*
 * Carries a splash ad's image address and the address its click leads to, both read-only with no
 * setters.
 */
package com.misanix.xiamen.findcouponsnet.bean;

/**
 * 启动页广告（字段名即 JSON 键名）
 */
public class SplashBean {
    private String url; // 点击后的跳转地址
    private String imageUrl; // 图片地址

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
