/*
 * Read-only holder for one activity page parsed from JSON: title, tab names, id, header image and
 * the page's goods as MainDataBean items. There are no setters, so parsing is the only way values
 * arrive.
 */
package com.misanix.xiamen.findcouponsnet.bean;

import java.util.List;

/**
 * 活动页数据（字段名即 JSON 键名）
 */
public class ActivityBean {
    private String title; // 活动标题
    private String[] allTab; // 活动的全部 tab 名
    private long activityId; // 活动 id
    private String imageUrl; // 头图地址
    private List<MainDataBean> searchGoodsInfo; // 本页商品

    public String getTitle() {
        return title;
    }

    public String[] getAllTab() {
        return allTab;
    }

    public long getActivityId() {
        return activityId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<MainDataBean> getSearchGoodsInfo() {
        return searchGoodsInfo;
    }
}
