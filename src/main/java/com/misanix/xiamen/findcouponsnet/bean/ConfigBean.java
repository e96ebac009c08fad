/*
 * One banner slide parsed from JSON: the target route and the image address, exposed only through
 * getters.
 */
package com.misanix.xiamen.findcouponsnet.bean;

/**
 * 轮播图一项：跳转地址和图片地址（字段名即 JSON 键名）
 */
public class ConfigBean {
    private String url; // 跳转地址（路由）
    private String imageUrl; // 图片地址

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
