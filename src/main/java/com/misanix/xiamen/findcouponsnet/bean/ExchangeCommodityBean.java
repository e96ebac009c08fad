package com.misanix.xiamen.findcouponsnet.bean;

/**
 * 兑换积分商品的结果（调用方不读其内容）
 */
public class ExchangeCommodityBean {
}
