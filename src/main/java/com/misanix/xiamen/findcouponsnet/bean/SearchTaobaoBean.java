/*
 * Pairs a list of MainDataBean items with a minId string. The setter keeps the caller's list
 * reference, and both fields are null until set.
 */
package com.misanix.xiamen.findcouponsnet.bean;

import java.util.List;

public class SearchTaobaoBean {
    private List<MainDataBean> goodsList;
    private String minId;

    public List<MainDataBean> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<MainDataBean> goodsList) {
        this.goodsList = goodsList;
    }

    public String getMinId() {
        return minId;
    }

    public void setMinId(String minId) {
        this.minId = minId;
    }
}
