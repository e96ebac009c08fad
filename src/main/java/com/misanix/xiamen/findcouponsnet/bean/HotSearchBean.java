/*
 * Read-only home button or hot-search entry parsed from JSON. endTime is in milliseconds, so the
 * remaining countdown is endTime minus the current time in milliseconds.
 */
package com.misanix.xiamen.findcouponsnet.bean;

/**
 * 首页按钮 / 热搜词：跳转地址、图标、标题和倒计时结束时间（字段名即 JSON 键名）
 */
public class HotSearchBean {
    private String url; // 跳转地址（路由）
    private String imageUrl; // 图标地址
    private String title; // 标题
    private long endTime; // 倒计时结束时间（毫秒）

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public long getEndTime() {
        return endTime;
    }
}
