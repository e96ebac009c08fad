/*
 * Read-only order image record parsed from JSON, linked to its order by id, with a flag and the
 * main image address.
 */
package com.misanix.xiamen.findcouponsnet.bean;

/**
 * 订单的商品图片信息，id 与 NormalOrderBean 的 id 对应（字段名即 JSON 键名）
 */
public class OrderImageBean {
    private long id; // 订单 id
    private boolean haveImage; // 是否有图片
    private String mainImageUrl; // 主图地址

    public long getId() {
        return id;
    }

    public boolean isHaveImage() {
        return haveImage;
    }

    public String getMainImageUrl() {
        return mainImageUrl;
    }
}
