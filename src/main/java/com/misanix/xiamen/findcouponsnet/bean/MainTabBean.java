/*
 * Per-tab home configuration that carries only the banner group id; it is Serializable so it can
 * be passed as an extra.
 */
package com.misanix.xiamen.findcouponsnet.bean;

import java.io.Serializable;

/**
 * 首页分 tab 的配置（字段名即 JSON 键名）
 */
public class MainTabBean implements Serializable {
    private long bannerGroupId; // 该 tab 的轮播组 id

    public long getBannerGroupId() {
        return bannerGroupId;
    }
}
