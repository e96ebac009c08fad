/*
 * Carries one poster background image address, exposed read-only through getImageUrl, with no
 * setter or constructor.
 */
package com.misanix.xiamen.findcouponsnet.bean;

/**
 * 邀请海报背景模板（字段名即 JSON 键名）
 */
public class ShareBackgroundBean {
    private String imageUrl; // 背景图地址

    public String getImageUrl() {
        return imageUrl;
    }
}
